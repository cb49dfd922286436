package tv.solvinia.mytvonline.exolib.epg;

import java.util.Calendar;

/**
 * One event of a DVB EIT (event information table) section, as read by DvbSiMonitor.
 */
public class EitEvent {
    public int eventId;
    public Calendar startTime;
    /** In seconds. */
    public int duration;
    /** EIT running_status: 0 undefined, 1 not running, 2 starts soon, 3 pausing, 4 running. */
    public int runStatus;
    /** ISO 639 language of title and synopsis. */
    public String language;
    public String title;
    public String synopsis;
    /** Country of the parental rating, and the rating for it. */
    public String ratingContry;
    public int ratingValue;
}
