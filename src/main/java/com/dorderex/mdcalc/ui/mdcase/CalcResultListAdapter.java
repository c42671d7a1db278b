package com.dorderex.mdcalc.ui.mdcase;

import android.view.LayoutInflater;

import com.dorderex.mdcalc.R;
import com.dorderex.mdcalc.core.model.Calc;
import com.dorderex.mdcalc.ui.calc.CalcUtil;
import com.github.kevinsawicki.wishlist.SingleTypeAdapter;

import java.util.List;

/**
 * Adapter class to display a list of {@link Calc} objects
 * 
 */
public class CalcResultListAdapter extends SingleTypeAdapter<Calc> {

	/**
	 * Create list adapter
	 * 
	 * @param inflater
	 * @param items
	 */
	public CalcResultListAdapter(final LayoutInflater inflater,
			final List<Calc> items) {
		super(inflater, R.layout.list_item_calc_result);
		setItems(items);
	}

	@Override
	protected int[] getChildViewIds() {
		return new int[] { R.id.tv_title, R.id.tv_value };
	}

	@Override
	protected void update(final int position, final Calc item) {
		String calcTitle = item.getTitle();
		// swap the parts around the separator
		int sepratePos = calcTitle.indexOf("：");
		// A title with no colon, or one that starts with it, stays unchanged.
		if (sepratePos > 0) {
			String part1 = calcTitle.substring(0, sepratePos);
			String part2 = calcTitle.substring(sepratePos + 1);
			calcTitle = part2 + "：" + part1;
		}
		setText(0, calcTitle);

		String message = CalcUtil.buildMessageFromCalcValue(item.getValue());
		// add an overall suggestion for calc 500500 with a long result
		if (item.getId() == 500500) {
			// No newline gives -1, so the suggestion is added only when the last line break comes
			// after character 40. The text is appended directly, with no newline before it.
			int lastWrapPos = message.lastIndexOf("\n");
			if (lastWrapPos > 40) {
				message += "综合建议：取较谨慎的治疗推荐";
			}
		}
		setText(1, message);
	}
}
