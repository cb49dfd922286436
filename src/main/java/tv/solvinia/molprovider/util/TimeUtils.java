/*
 * Converts between epoch milliseconds and display strings, and packs or unpacks a 32-bit time
 * value whose upper 16 bits hold a Modified Julian Date day number and whose low bytes hold hour
 * and minute. millisecondToMjd builds that value from calendar fields in the default time zone.
 * mjdToMillisecond and parserTime undo it with the same integer date arithmetic, the first by
 * parsing a formatted string and the second through a Calendar that can be switched to UTC. All
 * members are static and keep no state.
 */
package tv.solvinia.molprovider.util;

import android.content.Context;
import android.provider.Settings;
import android.text.format.DateFormat;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class TimeUtils {
    public static final long DAY = 86400000;
    public static final long HOUR = 3600000;
    public static final long MIN = 60000;
    public static final long ONE_DAY = 24 * 60 * 60 * 1000;
    public static final long SEC = 1000;
    public static final String TAG = "TimeUtils";
    /**
     * Computed in int arithmetic, but 604,800,000 still fits below 2,147,483,647 before it is
     * widened to long.
     */
    public static final long WEEK = 7 * 24 * 60 * 60 * 1000;
    private static final String TIME_PATTERN_12 = "h:mm a";
    private static final String TIME_PATTERN_24 = "k:mm";
    private static final String HOURS_12 = "12";
    private static final String HOURS_24 = "24";

    /**
     * Formats the current time using the device's 12/24-hour preference; if formatting throws, it
     * falls back to a 24-hour HH:mm string of now.
     */
    public static String getCurrentTime(Context context) {
        boolean is24HourFormat = DateFormat.is24HourFormat(context);
        try {
            return is24HourFormat ? DateFormat.format(TIME_PATTERN_24, System.currentTimeMillis()).toString() :
                    DateFormat.format(TIME_PATTERN_12, System.currentTimeMillis()).toString();
        } catch (Exception e) {
            e.printStackTrace();
            Date date = new Date();
            return new SimpleDateFormat("HH:mm").format(date);
        }
    }

    /**
     * Asks the platform for the best ordering of month, day and four-digit year in the first
     * locale of the current configuration.
     */
    public static String getDateFormatBaseTimePattern(Context context) {
        return DateFormat.getBestDateTimePattern(context.getResources().getConfiguration().getLocales().get(0),
                "MM-dd-yyyy");
    }

    public static String getTimeFormat(Context context) {
        return DateFormat.is24HourFormat(context) ? "H:mm" : "h:mm a";
    }

    /**
     * Parses with the default locale and time zone; any failure, including null or malformed
     * input, returns -1.
     */
    public static long getTimeMillis(String dateformat, String value) {
        try {
            long time = (new SimpleDateFormat(dateformat)).parse(value).getTime();
            MClog.r(TAG, "getTimeMillis time = " + time);
            return time;
        } catch (Exception e) {
            MClog.e(TAG, "getTimeMillis error = " + e.getMessage());
            return -1;
        }
    }

    public static boolean is24HourFormat(Context context) {
        if (context == null) return false;
        return DateFormat.is24HourFormat(context);
    }

    /**
     * Reads the fields in the default time zone, so the packed value is local time, and drops
     * seconds. Example: 2000-01-01 12:30 gives MJD 51544 (0xC958), hour 0x0C and minute 0x1E, so
     * the result is 0xC9580C1E, which is negative as an int.
     */
    public static int millisecondToMjd(long milisecond) {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(milisecond);

        int year = cal.get(Calendar.YEAR);
        int month = cal.get(Calendar.MONTH) + 1;
        int day = cal.get(Calendar.DAY_OF_MONTH);
        int hour = cal.get(Calendar.HOUR_OF_DAY);
        int min = cal.get(Calendar.MINUTE);

        // Modified Julian Date = Julian Date - 2400000.5 (1858년 11월 17일 0시 기준)
        int mjd = 367 * year
                - 7 * (year + (month + 9) / 12) / 4
                - 3 * ((year + (month - 9) / 7) / 100 + 1) / 4
                + 275 * month / 9
                + day + 1721028 - 2400000;

        // upper 16 bits: MJD day, bits 8-15: hour, bits 0-7: minute
        mjd = (mjd << 16 & 0xFFFF0000) | min | hour << 8;

        return mjd & 0xFFFFFFFF;
    }

    /**
     * Decodes back to epoch millis in the default time zone. Tracing MJD 51544 gives l=99, interim
     * month 14 and day 1; because the interim month is 14, the year gains one and the month drops
     * by 13, which gives 2000-01-01.
     */
    public static long mjdToMillisecond(int mjd) {
        long uMin, uHour, uMonth, uDay, uYear;

        uMin = (mjd) & 0xFFL;
        uHour = (mjd >> 8) & 0xFFL;
        // Masking after the arithmetic shift clears the sign-extended bits, so day numbers above
        // 32767 decode correctly.
        uMonth = (mjd >> 16) & 0xFFFF;

        long l = (uMonth * 100L - 1507820L) / 36525L;
        uYear = l;
        uMonth = ((uMonth * 10000L) - 149561000L - ((l * 36525L / 100L) * 10000L)) / 306001L;
        uDay = (uMonth * 306001L) / 10000L;
        uDay = (((mjd >> 16) & 0xFFFF) - 14956L - (l * 36525L / 100L) - uDay);
        l = (uMonth == 14L || uMonth == 15L) ? 1 : 0;
        uYear = uYear + l + 1900;
        uMonth -= 1 + l * 12;

        StringBuilder sb = new StringBuilder();
        sb.append(String.format("%04d", uYear)).append("-").append(String.format("%02d", uMonth)).append("-").append(
                String.format("%02d", uDay)).append(" ").append(String.format("%02d", uHour)).append(":").append(
                String.format("%02d", uMin));
        // Locale.ENGLISH makes parsing of the built string independent of the device locale.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.ENGLISH);
        Date date = null;
        try {
            date = format.parse(sb.toString());
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return date.getTime();
    }

    public static long parserTime(int mjdtime) {
        return parserTime(mjdtime, false);
    }

    /**
     * Writes "24" or "12" to the system setting; writing Settings.System needs the write-settings
     * permission.
     */
    public static void set24HourFormat(Context context, boolean is24HourFormat) {
        Settings.System.putString(context.getContentResolver(), "time_12_24", (is24HourFormat ? "24" : "12"));
    }

    /**
     * Uses the same decoding as mjdToMillisecond, but fills a Calendar directly; isUtc decides
     * whether the fields are read as UTC or as default-zone time.
     */
    public static long parserTime(int mjdtime, boolean isUtc) {
        int uMin, uHour, uDay, uMonth, uYear;
        long l;

        uMin = (mjdtime) & 0xFF;
        uHour = (mjdtime >> 8) & 0xFF;
        uMonth = (mjdtime >> 16) & 0xFFFF;

        l = (uMonth * 100L - 1507820L) / 36525L;
        uYear = (int) l;
        uMonth = (int) (((uMonth * 10000L) - 149561000L - ((l * 36525L / 100L) * 10000L)) / 306001L);
        uDay = (int) ((uMonth * 306001L) / 10000L);
        uDay = (int) (((mjdtime >> 16) & 0xFFFF) - 14956L - (l * 36525L / 100L) - uDay);
        l = (uMonth == 14L || uMonth == 15L) ? 1 : 0;
        uYear = (int) (uYear + l + 1900);
        uMonth = (int) (uMonth - 1 - l * 12);

        Calendar calendar = Calendar.getInstance();
        if (isUtc) {
            calendar.setTimeZone(TimeZone.getTimeZone("UTC"));
        }
        // Calendar months are zero-based, hence uMonth - 1; milliseconds are zeroed so that equal
        // inputs give equal results.
        calendar.set(uYear, uMonth - 1, uDay, uHour, uMin, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }
}
