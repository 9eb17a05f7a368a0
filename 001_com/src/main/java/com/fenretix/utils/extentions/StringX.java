/*
 * Small helpers for String and Spannable text: attaching one span to a SpannableStringBuilder,
 * choosing a fallback message for an empty network reply, grouping digits, replacing null with a
 * default, concatenating text, and reading YES/NO flags. The buildSpan overloads all end in the
 * five-argument form and return the same builder, so calls can be chained.
 */
package com.fenretix.utils.extentions;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;

import com.fenretix.utils.function.Supplier;

public class StringX {
	public static SpannableStringBuilder buildSpan(SpannableStringBuilder dst, Object span) {
		// The default covers the whole current text with SPAN_INCLUSIVE_EXCLUSIVE, so text
		// inserted at the span's start joins the span and text appended at its end does not.
		return buildSpan(dst, span, Spanned.SPAN_INCLUSIVE_EXCLUSIVE, 0, dst.length());
	}

	public static SpannableStringBuilder buildSpan(SpannableStringBuilder dst, Object span, int spanFlag) {
		return buildSpan(dst, span, spanFlag, 0, dst.length());
	}

	public static SpannableStringBuilder buildSpan(SpannableStringBuilder dst, Object span, int spanFlag, int start) {
		return buildSpan(dst, span, spanFlag, start, dst.length());
	}

	public static SpannableStringBuilder buildSpan(SpannableStringBuilder dst, Object span, int spanFlag,
	                                               int start, int end) {
		dst.setSpan(span, start, end, spanFlag);
		return dst;
	}

	public static String causeOnNetBean(String argvs, Supplier<Boolean> netAvailableProvider) {
		return causeOnNetBean(argvs, "请稍后尝试 -_-!!!", netAvailableProvider);
	}

	public static String causeOnNetBean(String argv, String defVal, Supplier<Boolean> netAvailableProvider) {
		// A non-empty argv is returned unchanged, and the provider is only asked when argv is null
		// or empty: if the network is available the result is "", otherwise defVal.
		return TextUtils.isEmpty(argv) ? netAvailableProvider.get() ? empty() : defVal : argv;
	}

	public static String empty() {
		return "";
	}

	public static String formatNumberByFourDigits(String phone) {
		// Existing spaces are removed first, then a space goes before every fourth character:
		// "1381234 5678" becomes "13812345678" and then "1381 2345 678".
		phone = phone.replaceAll("[ ]", "");
		char[] chars = phone.toCharArray();
		StringBuilder builder = new StringBuilder();
		for (int i = 0; i < chars.length; i++) {
			if (i > 0 && i % 4 == 0) builder.append(" ");
			builder.append(chars[i]);
		}
		return builder.toString();
	}

	
	public static String or(String sequence, String defaultValue) {
		return sequence == null ? defaultValue : sequence;
	}

	
	public static String orEmpty(CharSequence src) {
		return src != null ? src.toString() : empty();
	}

	
	public static String orEmpty(String src) {
		return src == null ? empty() : src;
	}

	
	public static StringBuilder plus(CharSequence src, CharSequence... append) {
		// src must be non-null for the StringBuilder constructor, and null or empty appends are
		// skipped.
		StringBuilder builder = new StringBuilder(src);
		if (append == null) return builder;
		for (CharSequence next : append) {
			if (TextUtils.isEmpty(next)) continue;
			builder.append(next);
		}
		return builder;
	}

	
	public static Boolean yesOrNoToBool(String key) {
		// The check ignores case, so "yes" and "Yes" give true, while null, empty and any other
		// text give false.
		return !TextUtils.isEmpty(key) && "YES".equalsIgnoreCase(key);
	}
}
