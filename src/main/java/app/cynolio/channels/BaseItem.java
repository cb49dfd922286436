package app.cynolio.channels;

/**
 * An entry of an editable list: a channel or a language. isChecked is its check mark.
 */
public abstract class BaseItem {
    public boolean isChecked = false;

    /** The check mark (isChecked). */
    public boolean isSelected() {
        return isChecked;
    }

    public void setSelected(boolean selected) {
        isChecked = selected;
    }
}
