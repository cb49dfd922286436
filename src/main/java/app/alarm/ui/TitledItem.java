package app.alarm.ui;

/**
 * An entry of a category grid, shown by its title.
 */
public class TitledItem {
    public final String title;

    public TitledItem(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }
}
