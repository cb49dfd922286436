/*
 * Holds one EPG date string in yyyy-MM-dd form, its start-of-day time in milliseconds parsed in
 * the default locale and time zone, and a selected flag. toString returns the raw string.
 */
package app.live;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

import app.screen.Logger2;

public final class EpgDateItem {

    public final SimpleDateFormat format;
    public final String date;
    public Long timeMillis = 0L;
    public boolean selected;

    public EpgDateItem(String date) {
        this.date = date;
        this.format = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        try {
            this.timeMillis = format.parse(date).getTime();
        } catch (ParseException e) {
            Logger2.logError2("EpgSingleDateItem", "EpgSingleDateItem - date:" + date);
            e.printStackTrace();
        }
    }

    @Override
    public String toString() {
        return date;
    }
}
