/*
 * Reports whether an EditText is empty or holds only whitespace, treating a null Editable as
 * empty.
 */
package com.dorderex.mdcalc.utils;

import android.text.Editable;
import android.widget.EditText;

public class EditUtils {

	/**
	 * EditView文本是否为空
	 */
	public static boolean isEmpty(EditText edit) {
		Editable e = edit.getText();
		if (e == null || e.toString().trim().length() == 0) {
			return true;
		}
		return false;
	}

}
