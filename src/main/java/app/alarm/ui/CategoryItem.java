package app.alarm.ui;

/**
 * A schedule category: 1 recordings, 2 reminders, 3 watchlist. count is the badge number.
 */
public class CategoryItem extends TitledItem {
    public final int scheduleType;
    public int count;

    public CategoryItem(int scheduleType, String title, int count) {
        super(title);
        this.scheduleType = scheduleType;
        this.count = count;
    }
}
