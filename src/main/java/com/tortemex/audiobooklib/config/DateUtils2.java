/*
 * Static helpers that format, parse and compare dates and times as strings in the device's default
 * locale and time zone, mostly in fixed patterns such as yyyy-MM-dd and yyyy-MM-dd HH:mm. Several
 * day counts make a round trip: epoch milliseconds are formatted to minute strings, then only the
 * date part is parsed back, so they count calendar-day boundaries rather than 24-hour spans. A few
 * SimpleDateFormat instances are created once at class load and shared by many methods. Many
 * methods catch exceptions and return an empty string, 0 or today's date instead of throwing,
 * while the methods that declare ParseException let it through to the caller.
 */
package com.tortemex.audiobooklib.config;

import android.annotation.SuppressLint;
import android.content.Context;

import com.tortemex.audiobooklib.R;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

@SuppressLint("SimpleDateFormat")
public class DateUtils2 {
    /**
     * Evaluates to yyyy-MM-dd HH:mm:ss.S, since getMinutePattern returns the minute pattern;
     * calling it here also sets currentPattern during class initialization.
     */
    public static final String millisPattern = getMinutePattern() + ":ss.S";
    /**
     * This suffix and startOfDaySuffix below turn a yyyy-MM-dd string into a secondPattern value
     * at the last or first second of that day.
     */
    public static final String endOfDaySuffix = " 23:59:59";
    private static final String minutePattern = "yyyy-MM-dd HH:mm";
    private static final String secondPattern = "yyyy-MM-dd HH:mm:ss";
    private static final String datePattern = "yyyy-MM-dd";
    private static final String timeSecPattern = "HH:mm:ss";
    /**
     * Written by getMinutePattern and getTimeSecPattern under the class lock to record the pattern
     * most recently handed out.
     */
    private static String currentPattern;
    /**
     * Shared yyyy-MM-dd formatter, used for formatting and for the ParsePosition parses in
     * daysBetween and daysBetweenAbs.
     */
    private static SimpleDateFormat dateFormat = new SimpleDateFormat(datePattern);
    private static SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss");
    private static final String startOfDaySuffix = " 00:00:00";
    private static String hourMinutePattern = "HH:mm";
    private static final String monthDayPattern = "MM-dd";

    /**
     * These formatters are built once at class load and reused by the methods below, keeping the
     * time zone that was the default when they were created.
     */
    private static SimpleDateFormat monthDayFormat = new SimpleDateFormat(monthDayPattern);
    private static SimpleDateFormat minuteFormat = new SimpleDateFormat(minutePattern);
    private static SimpleDateFormat secondFormat = new SimpleDateFormat(secondPattern);
    private static SimpleDateFormat hourMinuteFormat = new SimpleDateFormat(hourMinutePattern);

    /**
     * month is 1-based and shifted to Calendar's 0-based field. The day is set to 1 first so the
     * current day of month cannot overflow a shorter target month: on the 31st, switching to a
     * 30-day month would otherwise roll into the next month and report its length.
     */
    public static int getDaysInMonth(int year, int month) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month - 1);
        return calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    /**
     * Labels a past moment by calendar-day distance from now: 7 or more days gives MM-dd, 2 to 6
     * the full weekday name, 1 a fixed text label, and the same day HH:mm. Zero, negative and
     * future values yield "-". Example: a moment 3 calendar days back gives its weekday name.
     */
    public static String formatDayLabel(long timeMillis) {
        if (timeMillis <= 0) {
            return "-";
        }
        long now = System.currentTimeMillis();
        Date date=new Date(timeMillis);
        String result="-";
        if (timeMillis > 0 && now >= timeMillis ) {
            // absDaysBetween compares date parts only, so 23:50 yesterday against 00:10 today
            // counts as 1.
            int days = absDaysBetween(timeMillis, now);
            System.err.println("days===============" + days);
            if (days >= 7) {
                return monthDayFormat.format(date);
            }
            if (days >= 2 && days < 7) {
                return getWeekdayName(timeMillis);
            }
            if (days == 1) {
                return "昨天";
            }
            if (days == 0) {
                result=hourMinuteFormat.format(date);
            }
        }
        return result;
    }

    /**
     * Parses both strings as yyyy-MM-dd HH:mm and returns d1 minus d0 in fractional days, so two
     * values 36 hours apart give 1.5. Text after the minutes is ignored; an unparsable string
     * makes parse return null, the getTime call then throws, and the result is 0.
     */
    public static double diffDaysPrecise(String d1, String d0) {
        try {
            ParsePosition position1 = new ParsePosition(0);
            ParsePosition position0 = new ParsePosition(0);
            Date date1 = minuteFormat.parse(d1, position1);
            Date date0 = minuteFormat.parse(d0, position0);
            long time1 = date1.getTime();
            long time0 = date0.getTime();
            return (time1 - time0) / (1.0 * (60 * 1000 * 60 * 24));
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Current date as yyyy-MM-dd via the shared dateFormat, or an empty string if formatting
     * throws.
     */
    public static String getToday() {
        String str = "";
        Calendar calendar = Calendar.getInstance();
        try {
            str = dateFormat.format(calendar.getTime());
            return str;
        } catch (Exception e) {
        }
        return "";
    }

    /**
     * format(Object) accepts a Long as epoch milliseconds, so the result is the yyyy-MM-dd HH:mm
     * text for that instant.
     */
    public static String formatMinute(long time) {
        String str = "";
        try {
            str = minuteFormat.format(time);
        } catch (Exception e) {
            return "";
        }
        return str;
    }

    /**
     * Takes seconds since the epoch and formats them as yyyy-MM-dd HH:mm:ss, building its own
     * formatter on each call.
     */
    public static String formatUnixTime(long unixTime) {
        try {
            SimpleDateFormat dateFormat = new SimpleDateFormat(secondPattern);
            Date date = new Date(unixTime * 1000);
            return dateFormat.format(date);
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Returns yyyy-01-01 for the year that contains milliseconds in the default time zone.
     */
    public static String getYearStart(long milliseconds) {
        try {
            return getYearString(milliseconds) + "-01-01";
        } catch (Exception e) {
        }
        return "";
    }

    /**
     * Full weekday name (pattern EEEE) in the default locale, so the text follows the device
     * language.
     */
    public static String getWeekdayName(long milliseconds) {
        return getWeekdayName(new Date(milliseconds));
    }

    public static String getWeekdayName(Date date) {
        SimpleDateFormat format = new SimpleDateFormat("EEEE");
        return format.format(date);
    }

    /**
     * The week number follows the default locale's first day of week and minimal days in the first
     * week, so the same date can get different numbers on different devices.
     */
    public static int getWeekOfYear(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return calendar.get(Calendar.WEEK_OF_YEAR);
    }

    public static String getCurrentYearStart() {
        try {
            return getCurrentYear() + "-01-01";
        } catch (Exception e) {
        }
        return "";
    }

    /**
     * Current time as HH:mm:ss with a leading space, e.g. " 08:05:09".
     */
    public static String getCurrentTime() {
        Calendar calendar = Calendar.getInstance();
        try {
            return " " + timeFormat.format(calendar.getTime());
        } catch (Exception e) {
        }
        return "";
    }

    /**
     * Adds the year, zero-based month, day of month, minutes and seconds as numbers to the epoch
     * milliseconds, so the result is the current time in milliseconds plus a small offset;
     * getDateToken joins the same values as text instead.
     */
    public static long getTimeToken() {
        Date date = Calendar.getInstance().getTime();
        long token = date.getYear() + 1900
                + date.getMonth()
                + date.getDate()
                + date.getMinutes()
                + date.getSeconds()
                + date.getTime();
        return token;
    }

    /**
     * Four-digit year from the default calendar, or an empty string if that throws.
     */
    public static String getCurrentYear() {
        String str = "";
        Calendar calendar = Calendar.getInstance();
        try {
            str = String.valueOf(calendar.get(Calendar.YEAR));
        } catch (Exception e) {
        }
        return str;
    }

    /**
     * The ParsePosition overload reads only the leading "yyyy-MM-dd" and ignores any time suffix,
     * so both values are midnights. The result is d1 minus d0 in whole days, rounded to the
     * nearest day. A parse failure returns 0.
     */
    public static int daysBetween(String d1, String d0) {
        try {
            ParsePosition position1 = new ParsePosition(0);
            ParsePosition position0 = new ParsePosition(0);
            Date date1 = dateFormat.parse(d1, position1);
            Date date0 = dateFormat.parse(d0, position0);
            long time1 = date1.getTime();
            long time0 = date0.getTime();
            // Rounding absorbs days of 23 or 25 hours at daylight-saving changes: a 71-hour span
            // divides to about 2.96 and rounds to 3.
            return (int) Math.round((time1 - time0) / (double) (1000 * 60 * 60 * 24));
        } catch (Exception e) {
        }
        return 0;
    }

    /**
     * Same result as getToday.
     */
    public static String getTodayDate() {
        try {
            return getToday();
        } catch (Exception e) {
        }
        return "";
    }

    /**
     * Calendar.MONTH is zero-based, hence the +1; the 00 pattern pads to two digits, so the third
     * month gives "03".
     */
    public static String getCurrentMonth() {
        String str = "";
        Calendar calendar = Calendar.getInstance();
        try {
            DecimalFormat decimalFormat = new DecimalFormat();
            decimalFormat.applyPattern("00;00");
            str = String.valueOf(decimalFormat.format(calendar.get(Calendar.MONTH) + 1));
        } catch (Exception e) {
        }
        return str;
    }

    /**
     * Like daysBetween but with the absolute difference, so argument order does not matter.
     */
    public static int daysBetweenAbs(String d1, String d0) {
        try {
            ParsePosition position1 = new ParsePosition(0);
            ParsePosition position0 = new ParsePosition(0);
            Date date1 = dateFormat.parse(d1, position1);
            Date date0 = dateFormat.parse(d0, position0);
            long time1 = date1.getTime();
            long time0 = date0.getTime();
            return (int) Math.round(Math.abs(time1 - time0) / (double) (1000 * 60 * 60 * 24));
        } catch (Exception e) {
        }
        return 0;
    }

    /**
     * Day of month without padding, e.g. "7".
     */
    public static String getCurrentDay() {
        String str = "";
        Calendar calendar = Calendar.getInstance();
        try {
            str = String.valueOf(calendar.get(Calendar.DATE));
        } catch (Exception e) {
        }
        return str;
    }

    /**
     * HH:mm text, or an empty string when date is null.
     */
    public static String formatTime(Date date) {
        return formatWithPattern(hourMinutePattern, date);
    }

    /**
     * Uses Date.getYear, which counts from 1900, in the default time zone.
     */
    public static String getYearString(long milliseconds) {
        try {
            Date date = new Date(milliseconds);
            return String.valueOf(date.getYear() + 1900);
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * The no-argument SimpleDateFormat uses the default locale's short date and time style, so the
     * layout varies by locale.
     */
    public static String getDefaultDateTime() {
        SimpleDateFormat sdf = new SimpleDateFormat();
        return sdf.format(new Date());
    }

    /**
     * Describes how long ago date was using string resources from context: under one minute,
     * minutes under one hour, hours if still the same calendar day, the day count for 1 to 7 days,
     * MM-dd up to 365 days, and yyyy-MM beyond that when the year differs. Future dates have a
     * negative difference and take the first branch; errors are printed and leave the text empty.
     */
    public static String formatRelativeTime(Date date, Context context) {
        String formattedTime = "";
        Date currentDate = new Date();
        try {
            long currentTimeMillis = currentDate.getTime();
            long dateTimeMillis = date.getTime();
            // Counts calendar-day boundaries, not 24-hour spans.
            int daysBetween = absDaysBetween(currentTimeMillis, dateTimeMillis);
            long diffMillis = currentTimeMillis - dateTimeMillis;

            if (diffMillis < 60000) {
                formattedTime = context.getString(R.string.string_just);
            } else if (diffMillis < 60 * 60 * 1000) {
                formattedTime = (diffMillis / 1000 / 60) + context.getString(R.string.string_minute) + context.getString(R.string.string_update);
            } else if (daysBetween == 0) {
                formattedTime = (diffMillis / 1000 / 60 / 60) + context.getString(R.string.string_hour) + context.getString(R.string.string_update);
            } else if (daysBetween >= 1 && daysBetween <= 7) {
                formattedTime = daysBetween + context.getString(R.string.string_time) + context.getString(R.string.string_update);
            } else if (daysBetween > 7 && daysBetween <= 365) {
                SimpleDateFormat sdf = new SimpleDateFormat("MM-dd");
                formattedTime = sdf.format(date.getTime());
            } else {
                if (date.getYear() != currentDate.getYear()) {
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM");
                    formattedTime = sdf.format(date.getTime());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return formattedTime;
    }

    /**
     * Months from d1 to d0, read from the fixed yyyy and MM positions of each string; days are
     * ignored. Example: d1 in month 11 of one year and d0 in month 1 of the next gives 12 + (1 -
     * 11) = 2. Strings too short or not numeric there give 0.
     */
    public static int monthsBetween(String d1, String d0) {
        int years, months;
        try {
            years = (Integer.parseInt(d0.substring(0, 4)) - Integer.parseInt(d1.substring(0, 4))) * 12;
            months = Integer.parseInt(d0.substring(5, 7)) - Integer.parseInt(d1.substring(5, 7));
        } catch (Exception e) {
            return 0;
        }
        return years + months;
    }

    /**
     * Returns HH:mm:ss and records it in currentPattern; synchronized like getMinutePattern, since
     * both write that field.
     */
    public static synchronized String getTimeSecPattern() {
        currentPattern = timeSecPattern;
        return timeSecPattern;
    }

    /**
     * Joins the year, zero-based month, day of month, minutes, seconds and epoch milliseconds as
     * decimal text with no separators.
     */
    public static String getDateToken(Date date) {
        String token = "" + (date.getYear() + 1900)
                + date.getMonth()
                + date.getDate()
                + date.getMinutes()
                + date.getSeconds()
                + date.getTime();
        return token;
    }

    /**
     * Expects yyyy-MM-dd with single-character separators, since fields are cut at fixed offsets.
     * Calendar.add pins the day to the last valid one, so the 29th of February plus one year gives
     * the 28th. Any failure returns an empty string.
     */
    public static String addYears(String dateStr, int years) {
        try {
            int year = Integer.parseInt(dateStr.substring(0, 4));
            int month = Integer.parseInt(dateStr.substring(5, 7));
            int day = Integer.parseInt(dateStr.substring(8, 10));
            GregorianCalendar calendar = new GregorianCalendar(year, month - 1, day);
            calendar.add(Calendar.YEAR, years);
            return dateFormat.format(calendar.getTime());
        } catch (Exception e) {
        }
        return "";
    }

    /**
     * HH:mm:ss text, or an empty string for null; also updates currentPattern through
     * getTimeSecPattern.
     */
    public static final String formatTimeSec(Date date) {
        String dateStr = "";
        if (date != null) {
            SimpleDateFormat format = new SimpleDateFormat(getTimeSecPattern());
            dateStr = format.format(date);
        }
        return dateStr;
    }

    /**
     * Current date and time as yyyy-MM-dd HH:mm:ss with a leading space.
     */
    public static String getCurrentDateTime() {
        Calendar calendar = Calendar.getInstance();
        try {
            return " " + secondFormat.format(calendar.getTime());
        } catch (Exception e) {
        }
        return "";
    }

    /**
     * Returns yyyy-MM-dd HH:mm and records it in currentPattern; also called during static
     * initialization to build millisPattern.
     */
    public static synchronized String getMinutePattern() {
        currentPattern = minutePattern;
        return minutePattern;
    }

    /**
     * Shows a past moment as a fixed just-now label under one minute, minutes with a suffix under
     * one hour, a fixed label plus HH:mm for the previous calendar day, HH:mm for the same day,
     * and otherwise yyyy-MM-dd HH:mm in the current year or yyyy-MM-dd in another. The day tests
     * come after the one-hour test, so 30 minutes ago across midnight still reads as minutes.
     * Errors are printed and give an empty string.
     */
    public static String formatSmartTime(Date date) {
        String formattedTime = "";
        Date currentDate = new Date();
        try {
            long currentTimeMillis = currentDate.getTime();
            long dateTimeMillis = date.getTime();
            int daysBetween = absDaysBetween(currentTimeMillis, dateTimeMillis);
            long diffMillis = currentTimeMillis - dateTimeMillis;

            if (diffMillis < 60000) {
                formattedTime = "刚刚";
            } else if (diffMillis < 60 * 60 * 1000) {
                formattedTime = (diffMillis / 1000 / 60) + "分钟前";
            } else if (daysBetween == 1) {
                SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
                formattedTime = "昨天" + sdf.format(date.getTime());
            } else if (daysBetween == 0) {
                SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
                formattedTime = sdf.format(date.getTime());
            } else {
                if (date.getYear() == currentDate.getYear()) {
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                    formattedTime = sdf.format(date.getTime());
                } else if (date.getYear() != currentDate.getYear()) {
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                    formattedTime = sdf.format(date.getTime());
                } else {
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                    formattedTime = sdf.format(date);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            formattedTime = "";
        }
        return formattedTime;
    }

    /**
     * Goes through minute strings and daysBetween, so it returns calendar days of start minus end:
     * a start one calendar day after end gives 1, the reverse -1.
     */
    public static int daysBetweenTimestamps(long startTimestamp, long endTimestamp) {
        String timestamp0 = formatMinuteAt(startTimestamp);
        String timestamp1 = formatMinuteAt(endTimestamp);
        return daysBetween(timestamp0, timestamp1);
    }

    /**
     * yyyy-MM-dd HH:mm text for an epoch-millisecond value.
     */
    public static final String formatMinuteAt(long milliseconds) {
        Date date = new Date(milliseconds);
        return formatMinute(date);
    }

    public static final String formatMinute(Date date) {
        String timeStr = "";
        if (date != null) {
            SimpleDateFormat format = new SimpleDateFormat(getMinutePattern());
            timeStr = format.format(date);
        }
        return timeStr;
    }

    /**
     * Same output as formatMinute(Date), including an empty string for null.
     */
    public static final String formatMinuteLabel(Date date) {
        return formatWithPattern(DateUtils2.getMinutePattern(), date);
    }

    /**
     * month is 1-based because index 0 of each row is a filler; values outside 1 to 12 throw
     * ArrayIndexOutOfBoundsException. Row 1 serves leap years, divisible by 4 and not by 100 or
     * divisible by 400, so a year divisible by 100 but not 400 gives 28 for February.
     */
    public static String getMonthDaysString(int year, int month) {
        int[][] days_num = {{0, 31, 28, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31}, {0, 31, 29, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31}};
        String daysString = "";
        if ((year % 4 == 0 && year % 100 != 0) || (year % 400 == 0)) {
            daysString = "" + days_num[1][month];
        } else {
            daysString = "" + days_num[0][month];
        }
        return daysString;
    }

    /**
     * Parses yyyy-MM-dd at fixed offsets and adds months; add pins the day, so the 31st plus one
     * month into a 30-day month gives the 30th. On any failure it returns today's date rather than
     * an empty string.
     */
    public static String addMonths(String dateStr, int months) {
        try {
            int year = Integer.parseInt(dateStr.substring(0, 4));
            int month = Integer.parseInt(dateStr.substring(5, 7));
            int day = Integer.parseInt(dateStr.substring(8, 10));
            GregorianCalendar calendar = new GregorianCalendar(year, month - 1, day);
            calendar.add(Calendar.MONTH, months);
            return dateFormat.format(calendar.getTime());
        } catch (Exception e) {
            return getToday();
        }
    }

    /**
     * Current moment as yyyy-MM-dd HH:mm with a formatter made per call.
     */
    public static String getCurrentMinute() {
        String formattedTime = "";
        Date date = new Date(System.currentTimeMillis());
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            formattedTime = sdf.format(date);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return formattedTime;
    }

    /**
     * Formats both instants to minute strings and lets daysBetweenAbs compare only their date
     * parts, so 23:50 and 00:10 on the next day are 1 apart, while 00:10 and 23:50 of one day are
     * 0.
     */
    public static int absDaysBetween(long startTimestamp, long endTimestamp) {
        String timestamp0 = formatMinuteAt(startTimestamp);
        String timestamp1 = formatMinuteAt(endTimestamp);
        return daysBetweenAbs(timestamp0, timestamp1);
    }

    /**
     * month is 1-based. Any value not listed in the 31- or 30-day cases, including 2 and
     * out-of-range values such as 0 or 13, takes the February length for year.
     */
    public static int getMonthLength(int year, int month) {
        int length = 1;
        switch (month) {
            case 1:
            case 3:
            case 5:
            case 7:
            case 8:
            case 10:
            case 12:
                length = 31;
                break;
            case 4:
            case 6:
            case 9:
            case 11:
                length = 30;
                break;
            default:
                try {
                    if ((year % 4 == 0 && year % 100 != 0) || (year % 400 == 0)) {
                        length = 29;
                    } else
                        length = 28;
                } catch (Exception e) {

                }
                break;
        }
        return length;
    }

    /**
     * parse throws ParseException if no date can be read from the start of datestring, and
     * trailing text is ignored. The formatter is lenient by default, so out-of-range fields roll
     * over.
     */
    public static final Date parseDate(String format, String datestring) throws ParseException {
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        try {
            return sdf.parse(datestring);
        } catch (ParseException e) {
            throw e;
        }
    }

    /**
     * Adds days to a yyyy-MM-dd string, crossing month and year ends, so the last day of a month
     * plus 1 gives the first of the next. Failure returns today's date.
     */
    public static String addDays(String dateStr, int days) {
        try {
            int year = Integer.parseInt(dateStr.substring(0, 4));
            int month = Integer.parseInt(dateStr.substring(5, 7));
            int day = Integer.parseInt(dateStr.substring(8, 10));
            GregorianCalendar calendar = new GregorianCalendar(year, month - 1, day);
            calendar.add(Calendar.DAY_OF_MONTH, days);
            return dateFormat.format(calendar.getTime());
        } catch (Exception e) {
            return getToday();
        }
    }

    /**
     * Parses yyyy-MM-dd HH:mm:ss in the default time zone and returns epoch milliseconds;
     * ParseException goes to the caller.
     */
    public static long parseTimestamp(String dateStr) throws ParseException {
        DateFormat dateFormat = new SimpleDateFormat(secondPattern);
        Date date = dateFormat.parse(dateStr);
        return date.getTime();
    }

    /**
     * Reads yyyy-MM-dd HH:mm; the rethrow keeps the original message and error offset.
     */
    public static Date parseMinuteDate(String datestring) throws ParseException {
        try {
            return parseDate(getMinutePattern(), datestring);
        } catch (ParseException e) {
            throw new ParseException(e.getMessage(), e.getErrorOffset());
        }
    }

    /**
     * HH:mm:ss text for an epoch-millisecond value.
     */
    public static final String formatTimeSecAt(long milliseconds) {
        Date date = new Date(milliseconds);
        return formatTimeSec(date);
    }

    /**
     * Zeroes hours, minutes and seconds on the given Date and returns that same instance, leaving
     * milliseconds as they are. A null date throws inside the try and null comes back.
     */
    public static Date clearTime(Date date) {

        try {
            date.setHours(0);
            date.setMinutes(0);
            date.setSeconds(0);
        } catch (Exception e) {

        }
        return date;
    }

    /**
     * Instance method, unlike its neighbours. Year, month and day are split at hyphens or, without
     * hyphens, read as four year digits, two month digits and the rest as the day. An out-of-range
     * month becomes January and an out-of-range day the 1st; strings shorter than 6 characters or
     * with non-numeric parts give an empty string.
     */
    public String addToDate(String dateStr, int field, int amount) {
        try {
            if (dateStr == null || dateStr.length() < 6) {
                return "";
            }

            int year, month, day;
            int hyphenIndex = dateStr.indexOf('-');

            if (hyphenIndex > 0) {
                year = Integer.parseInt(dateStr.substring(0, hyphenIndex));
                dateStr = dateStr.substring(hyphenIndex + 1);
            } else {
                year = Integer.parseInt(dateStr.substring(0, 4));
                dateStr = dateStr.substring(4);
            }

            hyphenIndex = dateStr.indexOf('-');

            if (hyphenIndex > 0) {
                month = Integer.parseInt(dateStr.substring(0, hyphenIndex)) - 1;
                dateStr = dateStr.substring(hyphenIndex + 1);
            } else {
                month = Integer.parseInt(dateStr.substring(0, 2)) - 1;
                dateStr = dateStr.substring(2);
            }

            // month is already zero-based here.
            if (month < 0 || month > 11) {
                month = 0;
            }

            day = Integer.parseInt(dateStr);

            if (day < 1 || day > 31) {
                day = 1;
            }

            Calendar calendar = Calendar.getInstance();
            // The time of day stays at the current time, and the lenient calendar rolls a day too
            // large for the month forward, so day 31 of a 30-day month becomes the 1st of the
            // next.
            calendar.set(year, month, day);

            return addToCalendar(calendar, field, amount);
        } catch (Exception e) {
            return "";
        }
    }


    public static boolean isLeapYear(int year) {
        return (year % 400 == 0) || ((year % 100 != 0) && (year % 4 == 0));
    }

    /**
     * Changes the passed Calendar in place and returns its new date as yyyy-MM-dd; field is a
     * Calendar constant such as Calendar.DAY_OF_MONTH, and an invalid one gives an empty string.
     */
    public static String addToCalendar(Calendar calendar, int field, int amount) {
        try {
            calendar.add(field, amount);
            return dateFormat.format(calendar.getTime());
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Formatting now to yyyy-MM-dd HH:mm and parsing it back drops seconds and milliseconds, so
     * the calendar holds the start of the current minute.
     */
    public Calendar getCurrentCalendar() throws ParseException {
        Date date = new Date();
        String dateStr = new SimpleDateFormat(getMinutePattern()).format(date);
        Calendar cal = new GregorianCalendar();
        cal.setTime(parseMinuteDate(dateStr));
        return cal;
    }

    /**
     * A null date gives an empty string; an invalid pattern throws IllegalArgumentException to the
     * caller.
     */
    public static final String formatWithPattern(String pattern, Date date) {
        if (date == null) {
            return "";
        }
        SimpleDateFormat format = new SimpleDateFormat(pattern);
        return format.format(date);
    }

    /**
     * Compares the current yyyy-MM-dd HH:mm text with timeStr as strings; fixed-width fields make
     * this chronological for input in that pattern, positive when now is later and 0 within the
     * same minute. Example: now ending 12:30 against 12:05 differs first at the tens of minutes,
     * giving '3' - '0' = 3. Null or empty input returns -1.
     */
    public static int compareWithNow(String timeStr) {
        if (timeStr == null || "".equals(timeStr)) {
            return -1;
        }

        Date date = Calendar.getInstance().getTime();
        String currentTime = null;

        try {
            currentTime = minuteFormat.format(date);
        } catch (Exception e) {
        }

        if (currentTime == null || "".equals(currentTime)) {
            return -1;
        }

        return currentTime.compareTo(timeStr);
    }

    /**
     * Sets the time to 23:59 with seconds 0 on the given Date and returns that same instance,
     * leaving milliseconds as they are.
     */
    public static Date setEndOfDay(Date date) {
        try {
            date.setHours(23);
            date.setMinutes(59);
            date.setSeconds(0);
        } catch (Exception e) {
        }
        return date;
    }

    /**
     * Like getMonthDaysString for the current year; month is 1-based.
     */
    public static String getMonthDaysThisYear(int month) {
        Date date = new Date();
        int[][] days_num = {
                {0, 31, 28, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31},
                {0, 31, 29, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31}
        };
        String daysInMonth = "";
        int currentYear = date.getYear() + 1900;
        if ((currentYear % 4 == 0 && currentYear % 100 != 0)
                || (currentYear % 400 == 0)) {
            daysInMonth = "" + days_num[1][month];
        } else {
            daysInMonth = "" + days_num[0][month];
        }

        return daysInMonth;
    }


    /**
     * Prints the current year, two-digit month and yyyy-MM-dd date joined with |.
     */
    public static void main(String[] args) {
        String year = getCurrentYear();
        String month = getCurrentMonth();
        String day = getToday();
        System.out.println(year + "|" + month + "|" + day);
    }

    /**
     * A null argument or a parse failure gives an empty string, the latter after printing the
     * stack trace; an invalid pattern throws IllegalArgumentException.
     */
    public static String convertDateFormat(String dateStr,String inputFormat,String outputFormat) {
        if (dateStr == null || inputFormat == null || outputFormat == null) {
            return "";
        }

        SimpleDateFormat sdf = new SimpleDateFormat(inputFormat);
        SimpleDateFormat outputFormatter = new SimpleDateFormat(outputFormat);
        Date inputDate = null;
        try {
            inputDate = sdf.parse(dateStr);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
        String formattedDate = outputFormatter.format(inputDate);
        return formattedDate;
    }


    /**
     * Parses both as HH:mm:ss on the same base day and returns true when time2 is not later than
     * time1: 10:00:00 then 09:30:00 gives a negative difference and true, and equal times also
     * give true. A parse failure prints the trace and returns false.
     */
    public static boolean isTimeOrderValid(String time1, String time2) {
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
        boolean isValid = false;
        try {
            Date date1 = sdf.parse(time1);
            Date date2 = sdf.parse(time2);
            long timeDifference = date2.getTime() - date1.getTime();
            if (timeDifference <= 0) {
                isValid = true;
            } else {
                isValid = false;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return isValid;
    }
    /**
     * Same output as formatUnixTime, but exceptions are not caught.
     */
    public static String formatFullTime(long utcStartTimeSeconds) {
        DateFormat dateFormat = new SimpleDateFormat(secondPattern);
        // The argument is in seconds, as in formatUnixTime; Date takes milliseconds.
        Date date = new Date(utcStartTimeSeconds * 1000);
        String formattedTime = dateFormat.format(date);
        return formattedTime;
    }

    public static String  placeholder(String myString){
        return null;
    }

    /**
     * Durations in milliseconds as float, e.g. DAY is 86,400,000; MONTH and YEAR assume fixed 30
     * and 365 days.
     */
    public final class TimeConstants {
        public static final float SECOND = 1000;
        public static final float MINUTE = SECOND * 60;
        public static final float HOUR = MINUTE * 60;
        public static final float DAY = HOUR * 24;
        public static final float WEEK = DAY * 7;
        public static final float MONTH = DAY * 30;
        public static final float YEAR = DAY * 365;
    }
}
