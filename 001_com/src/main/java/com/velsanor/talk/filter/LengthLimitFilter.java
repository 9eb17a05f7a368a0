/*
 * Caps an input field by a weighted length in which each character counts 1 and each ideograph in
 * the range U+4E00 to U+9FA5 counts 2. Inserted text is trimmed so that the total stays within
 * maxLength.
 */
package com.velsanor.talk.filter;

import android.text.InputFilter;
import android.text.Spanned;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LengthLimitFilter implements InputFilter {
    /**
     * Budget in weighted units, not characters: 10 allows ten Latin letters or five ideographs.
     */
    int maxLength;

    /**
     * 汉字的正则表达式
     */
    String chineseRegex = "[\\u4e00-\\u9fa5]";

    public LengthLimitFilter(int maxLength) {
        this.maxLength = maxLength;
    }

    /**
     * 计算字符串中的汉字数
     */
    private int countChineseChars(String content) {
        int result = 0;

        Pattern pattern = Pattern.compile(chineseRegex);
        Matcher matcher = pattern.matcher(content);

        // The pattern has no groups, so groupCount is 0 and the inner loop adds exactly one per
        // match; the result is the number of ideographs.
        while (matcher.find()) {
            for (int i = 0; i <= matcher.groupCount(); i++) {
                result++;
            }
        }

        return result;
    }

    /**
     * 判断单个字符是否是中文
     */
    private boolean isChinese(String content) {
        return Pattern.matches(chineseRegex, content);
    }

    /**
     * 利用输入过滤器，实现限制最大输入字数
     * @param source: 要输入的文字
     * @param start: 从要输入文字的第start位开始截取文字
     * @param end: 到要输入文字的第end位结束截取文字
     * @param dest: EditText中已有的文字
     * @param dstart: dest=123456,dstart=3,即光标位置在3的位置
     * @param dend: dstart=dend
     */
    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // Weighted length of the field without the text being replaced (dstart to dend).
        int dindex = dest.length() - (dend - dstart) + countChineseChars(dest.toString()) - countChineseChars(dest.subSequence(dstart, dend).toString());
        // Weighted size of the incoming text: its length plus one extra per ideograph.
        int sindex = source.toString().length() + countChineseChars(source.toString());
        if (dindex + sindex > maxLength) {
            // Units left for the insertion. Example: maxLength 10, dest "ab中" (weight 4) and
            // source "中文xyz" (weight 7) give 11 > 10, so strLen is 6; then 中→4, 文→2, x→1, y→0,
            // returning "中文xy".
            int strLen = maxLength - dindex;
            int i = 0;
            String StaticStr = "";
            while (strLen > 0) {
                char CIndex = source.charAt(i);
                String CharW = CIndex + "";

                if (isChinese(CharW)) {// 判断是否汉字
                    // An ideograph needing 2 units when only 1 is left is dropped; strLen goes
                    // negative and the loop ends.
                    if (strLen >= 2) {
                        StaticStr = StaticStr + CIndex;
                    }
                    strLen = strLen - 2;
                } else {
                    StaticStr = StaticStr + CIndex;
                    strLen--;
                }
                i++;
            }
            // The returned text replaces the insertion; it is "" when dest already uses the whole
            // budget and strLen starts at 0 or below.
            return StaticStr;
        }
        return source;
    }
}
