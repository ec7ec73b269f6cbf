/*
 * Turns durations and dates into display text: seconds become clock strings, timestamps in seconds
 * become English date strings, and dash-separated year-month-day strings become dotted or "Joined
 * ..." text.
 */
package com.dalriza.dalriza.views.helpers;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateAndTimeParseHelper {

    /**
     * Splits sec into hours, minutes and seconds: 3725 gives "1:02:05", and 125 gives "2:05".
     * Minutes are zero-padded only when hours are shown.
     */
    public static String secToTime(int sec) {
        int hour = sec / 3600;
        sec = sec - hour * 3600;
        int minute = sec / 60;
        sec = sec - minute * 60;

        String hourInString = "";
        String minInString = "";
        String secInString = "";
        String s = "";
        if (hour > 0) {
            hourInString = "" + hour;
            minute %= 60;
            minInString = "" + (minute < 10 ? "0" + minute : minute);
            secInString = "" + (sec < 10 ? "0" + sec : sec);
            s = hourInString + ":" + minInString + ":" + secInString;
        } else {
            minInString = "" + minute;
            secInString = "" + (sec < 10 ? "0" + sec : sec);
            s = minInString + ":" + secInString;
        }
        return s;
    }

    public static String setVideoDate(long created) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat( "MMMM, dd, yyyy, HH:mm", Locale.ENGLISH);
        // created is in seconds and is multiplied by 1000 to get milliseconds; the output has the
        // English month name, day, year and 24-hour time in the default time zone.
        return  simpleDateFormat.format(new Date(created * 1000));
    }

    public static String setFullVideoDate(long created) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat( "dd MMM yyyy", Locale.ENGLISH);
        return simpleDateFormat.format(new Date(created * 1000));
    }

    public static String dateFormatHelper(String date) {
        // Reverses three dash-separated parts, so "a-b-c" becomes "c.b.a"; fewer than three parts
        // throws ArrayIndexOutOfBoundsException.
        String[] dates = date.split("-");
        return dates[2] + "." + dates[1] + "." + dates[0];
    }

    /**
     * Any failure, such as a non-numeric part or too few parts, is caught and returns "".
     */
    public static String dateFormatJoinHelper(String date) {
        String[] dates = date.split("-");
        Calendar calendar = null;
        try {
            calendar = Calendar.getInstance();
            // Calendar months are zero-based
            calendar.set(Integer.valueOf(dates[0]), Integer.valueOf(dates[1]) - 1, Integer.valueOf(dates[2]));
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MMMM, dd, yyyy", Locale.ENGLISH);
            date = "Joined " + simpleDateFormat.format(new Date(calendar.getTimeInMillis()));
        } catch (Exception e) {
            return  date = "";
        }
        return date;
    }
}
