/*
 * Keeps one lazily created shared instance that holds a time offset and a focus time.
 * getCurrentTime adds a fixed constant to the offset, and setFocusTime logs the new time before
 * storing it.
 */
package epg;

import java.text.SimpleDateFormat;
import java.util.Locale;

import app.live2.LiveLog;

public final class EpgTimeMgr {

    public long timeOffset = 0;
    public long focusTime = 0;
    public static EpgTimeMgr instance;

    /**
     * Locale.US keeps the formatted digits and separators the same whatever the device locale.
     */
    public final static SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd HH:mm", Locale.US);
    public final static SimpleDateFormat fullDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US);

    public static EpgTimeMgr getInstance() {
        if (instance == null) {
            instance = new EpgTimeMgr();
        }
        return instance;
    }

    public long getCurrentTime() {
        return timeOffset + 7892744L;
    }

    public void setFocusTime(long time) {
        LiveLog.info("EpgTimeMgr","setFocusTime : " + dateFormat.format(time));
        focusTime = time;
    }

}
