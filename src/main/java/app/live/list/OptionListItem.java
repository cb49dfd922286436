/*
 * Holds one option row's label, optional icon, position index and selected flag, which
 * OptionListPresenter reads when binding.
 */
package app.live.list;

import android.graphics.drawable.Drawable;

public class OptionListItem {
    public int index;
    public boolean selected = false;
    public String text;
    public Drawable icon;

    /**
     * Leaves icon null, so the presenter hides the icon view for this option.
     */
    public OptionListItem(int i, String str) {
        this.index = i;
        this.text = str;
        this.icon = null;
    }

    @Override
    public String toString() {
        return androidx.fragment.app.TextBuilders.appendAndBuild(new StringBuilder("OptionListItem[text: ").append(this.text).append(", index: "), this.index, "]");
    }

    /**
     * With a null drawable, this behaves the same as the two-argument constructor.
     */
    public OptionListItem(int i, String str, Drawable drawable) {
        this.index = i;
        this.text = str;
        this.icon = drawable;
    }

    /** The option's value: its index in the list, or the value the list stores there. */
    public int getOption() {
        return index;
    }
}
