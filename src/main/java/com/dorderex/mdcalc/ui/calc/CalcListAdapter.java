/*
 * Binds Calc items to list_item_calc rows and carries an edit mode. In edit mode each row shows
 * the delete button and hides the accessory; otherwise it is the reverse. Every toggleEditing call
 * redraws all rows and returns the new mode.
 */
package com.dorderex.mdcalc.ui.calc;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.dorderex.mdcalc.R;
import com.dorderex.mdcalc.core.model.Calc;
import com.github.kevinsawicki.wishlist.SingleTypeAdapter;

import java.util.List;

public class CalcListAdapter extends SingleTypeAdapter<Calc> {
    private boolean isEditing = false;
    private View.OnClickListener delListener = null;

    public CalcListAdapter(LayoutInflater inflater, List<Calc> items) {
        super(inflater, R.layout.list_item_calc);
        setItems(items);
    }

    public boolean toggleEditing() {
        isEditing = !isEditing;
        notifyDataSetChanged();
        return isEditing;
    }

    public void setDelListener(View.OnClickListener delListener) {
        this.delListener = delListener;
    }

    @Override
    protected int[] getChildViewIds() {
        // This order sets the indexes used in update: 0 is the title, 1 the delete button, 2 the
        // accessory.
        return new int[] { R.id.tv_title, R.id.btn_del, R.id.accessory };
    }

    @Override
    protected void update(int position, Calc item) {
        setText(0, item.getTitle());
        setGone(1, !isEditing);
        setGone(2, isEditing);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        if (isEditing) {
            ImageButton btnDel = (ImageButton) view.findViewById(R.id.btn_del);
            // Stores the row's Calc as the button's tag, which is how the one shared delete
            // listener knows which item was tapped.
            btnDel.setTag(getItem(position));
            btnDel.setOnClickListener(delListener);
        }
        return view;
    }

}
