/*
 * Validates mainland mobile numbers against one precompiled pattern.
 */
package com.dorderex.mdcalc.utils;

import java.util.regex.Pattern;

public class PatternUtils {

	private static final Pattern MOBILE_NO = Pattern.compile("^1\\d{10}$");

	/**
	 * 是否为大陆手机号：1 开头的 11 位数字
	 */
	public static boolean isMobileNo(String no) {
		// Null gives false instead of an exception. "13800000001" matches; "23800000001" and the
		// ten-digit "1380000000" do not.
		return no != null && MOBILE_NO.matcher(no).matches();
	}

}
