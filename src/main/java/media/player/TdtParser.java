/*
 * Static helpers and shared state for transport-stream time handling: parseTdt turns a 16-bit
 * Modified Julian Date and three BCD bytes into a Calendar, and isKnownStreamType tests a stream
 * type against a fixed set.
 */
package media.player;

import android.net.Uri;

import com.google.android.exoplayer2.util.ParsableByteArray;

import java.util.Calendar;
import java.util.Locale;

public final class TdtParser {
    public static final String defaultLanguage = Locale.getDefault().getISO3Language();
    public static Calendar cachedCalendar = null;
    /** SystemClock.uptimeMillis() when cachedCalendar was last set or advanced. */
    public static long cachedUptime = 0;
    public static long timeOffset = 0;
    public static final Uri multicastUri = Uri.parse("udp://@224.0.0.1:10008");

    public static boolean isKnownStreamType(int streamType) {
        return streamType == 3 || streamType == 4 || streamType == 15 || streamType == 17 || streamType == 129 || streamType == 135 || streamType == 131 || streamType == 132;
    }

    public static Calendar parseTdt(ParsableByteArray payload) {
        int mjd = payload.readUnsignedShort();
        int hour = bcdToInt(payload.readUnsignedByte());
        int minute = bcdToInt(payload.readUnsignedByte());
        int second = bcdToInt(payload.readUnsignedByte());
        // Modified Julian Date to year, month and day
        double mjdValue = mjd;
        int ii = (int) ((mjdValue - 15078.2d) / 365.25d);
        int yearDays = (int) (ii * 365.25d);
        int bb = (int) ((mjdValue - 14956.1d - yearDays) / 30.6001d);
        int ff = mjd - 14956 - yearDays - (int) (bb * 30.6001d);
        // kk is 1 for January and February, which count as months 14 and 15 of the previous year.
        int kk = (bb == 14 || bb == 15) ? 1 : 0;
        int yy = ii + kk;
        int mm = bb - 1;
        int mm2 = mm - (kk * 12);
        Calendar cal = Calendar.getInstance();
        int i = yy + 1900;
        // MJD 45218 gives ii 82, bb 10 and ff 6, so year 1982, month 9 (index 8) and day 6, in the
        // default time zone.
        cal.set(i, mm2 - 1, ff, hour, minute, second);
        return cal;
    }

    private static int bcdToInt(int b) {
        // Two decimal digits per byte: 0x23 gives 2 * 10 + 3 = 23.
        return ((b >> 4) & 0x0F) * 10 + (b & 0x0F);
    }

    public static final class UriHolder {
        public Uri uri;

        public UriHolder() {
        }

        @Override
        public int hashCode() {
            return this.uri.hashCode();
        }

        @Override
        public String toString() {
            return this.uri.toString();
        }

        public UriHolder(int ignored) {
        }
    }
}
