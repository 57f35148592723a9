/*
 * Static helpers for validating strings (email, phone, password, numeric id) and for lenient
 * number parsing. Most parsers return 0 on blank or unparseable input. It also formats counts
 * compactly with w or k suffixes. The compact formatters all build on formatDecimal, which
 * truncates to one decimal place.
 */
package com.tortemex.fread.framework.utils;

import android.text.TextUtils;

import com.tortemex.android.common.R;
import com.tortemex.fread.app.AppContext;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.regex.Pattern;

public class StringUtils {

    /**
     * Character codes 1 to 126 count as half a unit and all others as one unit, then the total is
     * rounded. For example, "abc" gives 1.5 and rounds to 2.
     */
    public static int getDisplayLength(CharSequence text) {
        double len = 0;
        for (int i = 0; i < text.length(); i++) {
            int tmp = (int) text.charAt(i);
            if (tmp > 0 && tmp < 127) {
                len += 0.5;
            } else {
                len++;
            }
        }
        return (int) Math.round(len);
    }

    public static boolean isEmail(String email) {
        if (TextUtils.isEmpty(email)) {
            return false;
        }

        String emailRegex = "^[a-z0-9A-Z]([-|_|\\.]?[a-z0-9A-Z])+@([a-z0-9A-Z]+(-[a-z0-9A-Z]+)?\\.)+[a-zA-Z]{2,}$";
        return email.matches(emailRegex);
    }

    /** True for null or "". */
    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    public static boolean isBlank(String str) {
        if (str == null) {
            return true;
        }

        int strLen = str.length();
        if (strLen == 0) {
            return true;
        }

        for (int i = 0; i < strLen; i++) {
            if (Character.isWhitespace(str.charAt(i)) == false) {
                return false;
            }
        }

        return true;
    }

    public static boolean isPhoneNumber(String str) {
        if (isBlank(str)) {
            return false;
        }

        int strLen = str.length();
        String top = str.substring(0, 1);
        int result = str.indexOf("+86");
        // The value must be exactly 11 digits and must not start with 0. "13800000000" passes and
        // "01380000000" fails.
        if (isDigits(str) == true && strLen == 11 && !top.equals("0")
                && result == -1) {
            return true;
        } else {
            return false;
        }
    }

    public static boolean isDigits(String str) {
        if (isBlank(str)) {
            return false;
        } else {
            // Blank input has already been rejected, so the * here still requires at least one
            // digit.
            Pattern pattern = Pattern.compile("[0-9]*");

            return pattern.matcher(str).matches();
        }
    }

    public static boolean isValidPassword(String password) {
        if (TextUtils.isEmpty(password)) {
            return false;
        }
        // Any 6 to 12 characters, none of them whitespace.
        String ms = "^[^\\s]{6,12}$";
        return password.matches(ms);
    }

    public static boolean isValidNumericId(String accountId) {
        boolean matches = false;
        try {
            // Accepts 5 to 12 digits. Null input makes the matcher throw, which is caught, so the
            // result is false.
            Pattern pattern = Pattern.compile("^\\d{5,12}$");
            matches = pattern.matcher(accountId).matches();
        } catch (Exception e) {
        }
        return matches;
    }

    public static double toDouble(String str) {
        double number = 0.0;

        if (isBlank(str) == true) {
            return number;
        }

        try {
            number = Double.valueOf(str);
        } catch (Exception e) {
        }

        return number;
    }

    public static float toFloat(String str) {
        float number = 0.0f;

        if (isBlank(str) == true) {
            return number;
        }

        try {
            number = Float.valueOf(str);
        } catch (Exception e) {
        }

        return number;
    }

    public static Integer toInteger(String str) {
        int number = 0;

        if (isBlank(str) == true) {
            return number;
        }

        try {
            // The value is parsed as a double and cast, so it truncates toward zero. "3.9" gives 3
            // and "-3.9" gives -3. Values beyond the int range clamp to its limits.
            double doubleType = StringUtils.toDouble(str);

            number = (int) doubleType;
        } catch (Exception e) {
        }

        return number;
    }

    public static Long toLong(String str) {
        long number = 0;

        if (isBlank(str) == true) {
            return number;
        }

        try {
            // Long.valueOf rejects decimals, so "3.5" gives 0.
            number = Long.valueOf(str);
        } catch (Exception e) {
        }

        return number;
    }

    public static String toPercent(String str) {
        if (isBlank(str) == true) {
            return "0%";
        }

        double number = 0.0;

        // This call is outside any try, so unparseable text throws NumberFormatException. The
        // input is a fraction: 0.25 becomes 25 percent, formatted for the default locale.
        number = Double.valueOf(str);

        return NumberFormat.getPercentInstance().format(number);
    }

    public static String formatDecimal(double doubleValue) {
        if (isBlank(String.valueOf(doubleValue)) == true) {
            return "";
        } else {
            // Rounding DOWN with at most one decimal truncates, so 12.39 becomes "12.3" and 12.0
            // becomes "12".
            DecimalFormat format = new DecimalFormat("##0.#");
            format.setRoundingMode(RoundingMode.DOWN);
            return format.format(doubleValue);
        }
    }

    public static String formatTrimmed(double valueDouble) {
        String valueString = String.valueOf(valueDouble);
        if (isBlank(valueString) == true) {
            return "";
        } else {
            // The digits after the point in Double's text form decide the pattern. 3.0 gives "3",
            // 2.5 gives "2.5", and 3.456 gives "3.46", with a trailing zero dropped from
            // two-decimal results.
            String suffix = valueString.substring(valueString.indexOf('.') + 1);
            final int len = suffix.length();
            //尾数为零直接过滤掉
            if (Float.valueOf(suffix) == 0f) {
                return new DecimalFormat("##0").format(valueDouble);
            }
            if (len >= 2) {
                DecimalFormat format = new DecimalFormat("##0.00");
                String result = format.format(valueDouble);
                final String lastChar = result.substring(result.length() - 1);
                if (TextUtils.equals(lastChar, "0")) {
                    return result.substring(0, result.length() - 1);
                }
                return result;
            } else if (len == 1) {
                DecimalFormat format = new DecimalFormat("##0.0");
                return format.format(valueDouble);
            }
            return String.valueOf(valueDouble);
        }
    }

    public static String toVerticalText(String originText) {
        String result = "";

        if (isBlank(originText)) {
            return result;
        }

        char[] array = originText.toCharArray();
        for (char ch : array) {
            // Every character is followed by a newline, including the last one, so "ab" becomes
            // "a\nb\n".
            result += ch + "\n";
        }

        return result;
    }

    public static String formatWan(double doubleValue) {
        String result = "";
        if (doubleValue < 10000) {
            result = (int) doubleValue + "";
        } else {
            // Values of 10000 or more are divided by 10000 and truncated: 12345 gives "1.2w".
            // Below 10000 the value is truncated to an int: 9999.9 gives "9999".
            result = formatDecimal(doubleValue / 10000) + "w";
        }
        return result;
    }

    /**
     * 格式化万字数，不小于1000即转成万（使用本地化单位）
     */
    public static String formatWanLocalized(double doubleValue) {
        String result = "";
        // The threshold is 1000 but the divisor is 10000, so 1500 gives "0.1" plus the localized
        // unit.
        if (doubleValue < 1000) {
            result = (int) doubleValue + "";
        } else {
            result = formatDecimal(doubleValue / 10000) + AppContext.appContext.getResources().getString(R.string.fy_unit_w);
        }
        return result;
    }

    public static String formatCompact(double doubleValue) {
        String result = "";
        if (doubleValue < 1000) {
            result = (int) doubleValue + "";
        } else if (doubleValue >= 1000 && doubleValue < 100000) {
            result = formatDecimal(doubleValue / 1000) + "k";
        } else {
            result = formatDecimal(doubleValue / 10000) + "w";
        }

        return result;
    }

}
