/*
 * Stand-in for android-styled-dialogs' BaseDialogFragment, which no registry serves: a support-v4
 * DialogFragment whose dialog is built from build(Builder), holding only what this app calls.
 */
package eu.inmite.android.lib.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Builds a plain Dialog from the subclass's build(Builder): messages and views stack vertically
 * above one row of buttons, with negative buttons inserted first and positive ones last.
 */
public abstract class BaseDialogFragment extends DialogFragment {

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Dialog dialog = new Dialog(getActivity());
		Builder builder = build(new Builder(dialog));
		dialog.setContentView(builder.layout);
		return dialog;
	}

	protected abstract Builder build(Builder builder);

	public static class Builder {
		private final Dialog dialog;
		private final Context context;
		private final LinearLayout layout;
		private final LinearLayout content;
		private final LinearLayout buttons;

		Builder(Dialog dialog) {
			this.dialog = dialog;
			context = dialog.getContext();
			layout = new LinearLayout(context);
			layout.setOrientation(LinearLayout.VERTICAL);
			content = new LinearLayout(context);
			content.setOrientation(LinearLayout.VERTICAL);
			buttons = new LinearLayout(context);
			layout.addView(content);
			layout.addView(buttons);
		}

		public Builder setTitle(CharSequence title) {
			dialog.setTitle(title);
			return this;
		}

		public Builder setMessage(CharSequence message) {
			TextView text = new TextView(context);
			text.setText(message);
			content.addView(text, 0);
			return this;
		}

		public Builder setView(View view) {
			content.addView(view);
			return this;
		}

		public Builder setPositiveButton(int textId, View.OnClickListener listener) {
			return addButton(textId, listener, buttons.getChildCount());
		}

		public Builder setNegativeButton(int textId, View.OnClickListener listener) {
			return addButton(textId, listener, 0);
		}

		private Builder addButton(int textId, View.OnClickListener listener, int index) {
			Button button = new Button(context);
			button.setText(textId);
			button.setOnClickListener(listener);
			buttons.addView(button, index);
			return this;
		}
	}
}
