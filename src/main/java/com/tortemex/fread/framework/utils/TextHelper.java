/*
 * Text helpers for TextView ellipsis checks and for testing characters against one fixed Unicode
 * range. Length counting gives two units to each character in that range and one to any other. It
 * also finds a truncation point, builds spans for a highlight color and a first-line indent, and
 * offers isEmptyString, which several other methods use as an early-return gate.
 */
package com.tortemex.fread.framework.utils;

import android.content.Context;
import android.text.Layout;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.LeadingMarginSpan;
import android.widget.TextView;

import com.melrevia.common.ui.ScreenUtils;

public class TextHelper {

    /**
     * 判断 TextView 是否被省略了
     * @param textView 要检查的 TextView
     * @return 如果被省略则返回 true，否则返回 false
     */
    public static boolean isEllipsized(TextView textView) {
        // Before the view is laid out getLayout is null and this returns false. Only the last
        // line's ellipsis count is checked.
        Layout layout = textView.getLayout();
        if (layout != null) {
            int lines = layout.getLineCount();
            if (lines > 0) {
                // 获取最后一行的省略字符数
                if (layout.getEllipsisCount(lines - 1) > 0) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 判断字符串中是否包含中文
     * @param str 待校验字符串
     * @return 是否包含中文
     * @warn 此方法只能判断是否包含中文,不能用来判断是不是只有中文
     */
    public static Boolean containsChinese(String str){
        Boolean Flag = false;
        if (isEmptyString(str))
            return Flag;
        for (int i = 0; i < str.length(); i++) {
            // Each character is tested alone against the range, and the loop runs to the end even
            // after a hit.
            if (str.substring(i, i + 1).matches("[\u0391-\uFFE5]"))
                Flag = true;
        }
        return Flag;
    }

    /**
     * Counts as empty: null, "", the literal "null", "{}" once spaces are removed, and text made
     * only of spaces, tabs, CR and LF. For example, "{ }" is empty.
     */
    public static boolean isEmptyString(String string) {
        if (string == null || string.equals("")) {

            return true;
        } else if (string.equals("null")) {
            return true;
        }
        if (string.replaceAll(" ", "").equals("{}")) {
            return true;
        }
        for (int i = 0; i < string.length(); i++) {
            char openBrace = string.charAt(i);
            if (openBrace != ' ' && openBrace != '\t' && openBrace != '\r'
                    && openBrace != '\n') {
                return false;
            }
        }
        return true;
    }

    /*纯数字*/
    public static Boolean isAllDigits(String str) {
        Boolean Flag = false;
        // A null argument throws NullPointerException, and "" returns false because + needs at
        // least one character.
        if (str.matches("^[0-9]+$")) {
            Flag = true;
        }
        return Flag;
    }

    /*文字数字*/
    public static Boolean isAlphanumeric(String str) {
        Boolean Flag = false;
        if (str.matches("^[A-Za-z0-9]+$")) {
            Flag = true;
        }
        return Flag;
    }
    /**
     * 此方法用于获取英文(字母),数字以及中文时的字符串的长度,中文字符时长度为2
     */
    public static int getChineseAwareLength(String str){
        int len = 0;
        if (isEmptyString(str))
            return 0;
        for (int i = 0; i < str.length(); i++) {
            if (str.substring(i, i + 1).matches("[\u0391-\uFFE5]")){
                len += 2;
            }else{
                len += 1;
            }
        }
        return len;
    }

    /**
     * 高亮显示子字符串
     * @param text 原始文本
     * @param substring 要高亮显示的子字符串
     * @param highlightColor 高亮颜色
     * @return 使用 Spannable 实现
     */
    public static Spanned highlightSubstring(String text, String substring, int highlightColor) {
        // Only the first occurrence is colored: in "abab" the substring "b" colors index 1 to 2.
        if (isEmptyString(substring)|| !text.contains(substring))
            return new SpannableString(text);

        int start = text.indexOf(substring);
        int end = start + substring.length();

        return applyColorSpan(text, start, end, highlightColor);
    }

    /**
     * 应用颜色跨度
     * @param text 原始文本
     * @param start 起始索引
     * @param end 结束索引
     * @param color 颜色
     * @return 使用 SpannableStringBuilder 实现
     */
    public static Spanned applyColorSpan(String text, int start, int end, int color) {
        SpannableStringBuilder spannableString = new SpannableStringBuilder(text);
        // The start and end must lie within the text, or setSpan throws IndexOutOfBoundsException.
        spannableString.setSpan(new ForegroundColorSpan(color), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    /*纯中文*/
    public static Boolean isAllChinese(String str) {
        Boolean Flag = true;
        // Input that isEmptyString accepts, such as "" or whitespace only, returns true.
        if (isEmptyString(str))
            return Flag;
        for (int i = 0; i < str.length(); i++) {
            if (!str.substring(i, i + 1).matches("[\u0391-\uFFE5]")) {
                Flag = false;
            }
        }
        return Flag;
    }

    /*判断一串字符串是否是正向金额*/
    public static boolean isPositive(Object ca) {
        // 无法解析为数字时返回false
        double d = 0;
        try{
            // Unparseable text leaves d at 0, so the result is false. A null argument throws
            // NullPointerException, which this catch does not handle.
            d = Double.parseDouble(ca.toString().trim());
        }catch(NumberFormatException e){
            e.printStackTrace();
        }

        return d > 0;
    }

    /**
     * Returns the index of the character at which the weighted length first reaches maxLength. For
     * "abcd" and 3 it returns 2. It also returns 0 when the whole string stays below maxLength,
     * the same value as a hit on the first character.
     */
    public static int findTruncateIndex(String str, int maxLength) {
        int length = 0;
        for (int i = 0; i < str.length(); i++) {
            if (str.substring(i, i + 1).matches("[\u0391-\uFFE5]")) {
                length += 2;
            } else {
                length += 1;
            }
            if (length >= maxLength) {
                return i;
            }
        }
        return 0;
    }

    public static SpannableString createIndentedSpan(Context context, int indentDp, String text) {
        SpannableString span = new SpannableString(text);
        // LeadingMarginSpan.Standard(indentPx, 0) indents only the first line of each paragraph.
        // The following lines keep no margin.
        int indentPx = ScreenUtils.dipToPx(context, indentDp);
        span.setSpan(
                new LeadingMarginSpan.Standard(indentPx, 0),
                0,
                text.length(),
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE
        );
        return span;
    }
}
