package com.callerix.cloudclassroom_gxy.tools;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Dates for records and for the year and month pickers.
 */
public class DateUtil {

    private static final int YEARS = 5;

    public static String getCurrentTime() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
    }

    public static String getdate() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date());
    }

    /** Seconds in a position such as "01:02:03", "02:03" or "75". */
    public static int getTime(String time) {
        int seconds = 0;
        for (String part : time.trim().split(":")) {
            seconds = seconds * 60 + (int) Double.parseDouble(part);
        }
        return seconds;
    }

    /** The date-time days from now, in the form SQLite's datetime() gives. */
    public static String getBetweenTime(int days) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_MONTH, days);
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(calendar.getTime());
    }

    /** This year and the years before it, newest first. */
    public static String[] Arr_YearsDate() {
        int year = Calendar.getInstance().get(Calendar.YEAR);
        String[] years = new String[YEARS];
        for (int i = 0; i < YEARS; i++) {
            years[i] = String.valueOf(year - i);
        }
        return years;
    }

    /** As Arr_YearsDate, after a first entry that stands for all years. */
    public static String[] Arr_YearsDate1() {
        String[] years = Arr_YearsDate();
        String[] all = new String[years.length + 1];
        all[0] = "";
        System.arraycopy(years, 0, all, 1, years.length);
        return all;
    }

    /** The months of this year up to now, newest first, as two digits. */
    public static String[] Arr_MonthDate() {
        int month = Calendar.getInstance().get(Calendar.MONTH) + 1;
        String[] months = new String[month];
        for (int i = 0; i < month; i++) {
            months[i] = String.format(Locale.CHINA, "%02d", month - i);
        }
        return months;
    }
}
