/*
 * Limits a text field to a non-negative number up to a maximum with at most two decimals; input is
 * accepted by returning the replaced range plus the new text, and rejected by returning that range
 * alone.
 */
package com.renritor.yuzu.util;

import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EditInputFilter implements InputFilter {

	private int MAX_VALUE = Integer.MAX_VALUE;
	public static final int PONTINT_LENGTH = 2;// 小数点后的位数
	Pattern pattern;

	public EditInputFilter() {
		pattern = Pattern.compile("[0-9]*");
	}

	public EditInputFilter(int maxValue) {
		this.MAX_VALUE = maxValue;
		pattern = Pattern.compile("[0-9]*");
	}

	@Override
	public CharSequence filter(CharSequence source, int start, int end,
			Spanned dest, int dstart, int dend) {
		String dValue = dest.toString();
		System.out.println(dValue);

		if ("".equals(source.toString())) {
			return null;
		} else if (TextUtils.isEmpty(dValue) && ".".equals(source.toString())) {
			return dest.subSequence(dstart, dend);
		}

		Matcher matcher = pattern.matcher(source);
		if (dValue.contains(".")) {
			if (!matcher.matches()) {
				// 已有小数点时只允许输入数字
				return dest.subSequence(dstart, dend);
			}
		} else if (!matcher.matches() && !source.toString().equals(".")) 
		{
			return dest.subSequence(dstart, dend);
		}

		if (!source.toString().equals("")) {
			// Compares the current text with the input appended at its end: with a maximum of 100,
			// "99" plus "9" gives 999 and is rejected.
			double sumText = Double.parseDouble(dValue + source.toString());
			if (sumText > MAX_VALUE) {
				return dest.subSequence(dstart, dend);
			} else if (sumText == MAX_VALUE && source.toString().equals(".")) {
				return dest.subSequence(dstart, dend);
			}
		}

		if (dValue.contains(".")) {
			// 小数点后面2位处理
			if (dend - dValue.indexOf(".") > PONTINT_LENGTH) {
				return dest.subSequence(dstart, dend);
			}
		}

		return dest.subSequence(dstart, dend) + source.toString();
	}

	public void setMaxValue(int value) {
		this.MAX_VALUE = value;
	}
}
