/*
 * Input filter that rejects any edit that would leave more than digits characters after the first
 * decimal point.
 */
package org.mitatix.diy;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * 限制小数位数的输入过滤器：输入后小数位超过 digits 位则不接受
 */
public class DecimalDigitsInputFilter implements InputFilter {

	private final int digits;

	public DecimalDigitsInputFilter(int digits) {
		this.digits = digits;
	}

	@Override
	public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
		// Builds the text as it would read after the edit: the kept prefix, the inserted slice and
		// the kept suffix.
		String result = dest.subSequence(0, dstart).toString() + source.subSequence(start, end)
				+ dest.subSequence(dend, dest.length());
		int dot = result.indexOf('.');
		// With digits = 2, typing 1 after "3.14" gives "3.141", which has 3 characters after the
		// dot, so the edit is refused. Text without a dot always passes.
		if (dot >= 0 && result.length() - dot - 1 > digits) {
			// 保留被替换的原文，即本次输入无效
			return dest.subSequence(dstart, dend);
		}
		// null tells the framework to accept the inserted text unchanged.
		return null;
	}
}
