/*
 * Holds one row of a list dialog: a fixed id and title, plus mutable data, selected and disabled
 * values that the presenter reads when binding.
 */
package app.dialog.list;

import app.filter.FilterOption;

public class ListDialogItem {
    public Object data;
    public boolean disabled;
    public final int id;
    public final String title;
    public boolean selected;

    /**
     * Leaves selected and disabled false and data null; the other constructors build on this one.
     */
    public ListDialogItem(int id, String title) {
        this.data = null;
        this.id = id;
        this.title = title;
    }

    public ListDialogItem(String title, boolean isSelected, int id, Object data) {
        this(id, title);
        this.data = data;
        this.selected = isSelected;
    }

    public ListDialogItem(Object data, String title, int id) {
        this(id, title);
        this.data = data;
    }

    public ListDialogItem(int id, String title, FilterOption data, boolean isDisabled) {
        this(id, title);
        this.data = data;
        this.selected = false;
        this.disabled = isDisabled;
    }

    public boolean isSelected() {
        return this.selected;
    }

    @Override
    public String toString() {
        // Example: id 3, title Audio and the defaults give ListDialogItem{id=3, title='Audio,
        // data=null, isSelected:false, isDisabled:false}.
        return "ListDialogItem{id=" + this.id + ", title='" + this.title + ", data=" + this.data + ", isSelected:" + this.selected + ", isDisabled:" + this.disabled + '}';
    }
}
