package app.alarm.ui;

import java.util.ArrayList;

/**
 * One date row of the schedule and the items on it. The title is the date text.
 */
public class DateItem extends TitledItem {
    public final String date;
    public final ArrayList<ScheduleItem> items = new ArrayList<>();

    public DateItem(String date) {
        super(date);
        this.date = date;
    }
}
