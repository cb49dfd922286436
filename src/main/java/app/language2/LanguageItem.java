/*
 * A list entry that pairs an item id with a language Attribute, built on BaseItem. Its isChecked
 * state is included in toString.
 */
package app.language2;

import androidx.fragment.app.TextBuilders;

import app.cynolio.channels.BaseItem;

import tv.solvinia.mol3.dravaBex.language.Attribute;

public final class LanguageItem extends BaseItem {
    public final Attribute attribute;
    public final int itemId;

    public LanguageItem(int itemId, Attribute attribute) {
        this.itemId = itemId;
        this.attribute = attribute;
    }

    /**
     * Two items are equal when the other object is a LanguageItem with a non-null attribute and
     * the same itemId. The attributes themselves are never compared, so items with different
     * attributes but equal ids are equal.
     */
    @Override
    public final boolean equals(Object obj) {
        boolean z = obj instanceof LanguageItem;
        if (!z || !z) {
            return false;
        }
        LanguageItem languageItem = (LanguageItem) obj;
        return (languageItem.attribute == null || languageItem.itemId != this.itemId) ? false : true;
    }

    @Override
    public final String toString() {
        StringBuilder m = new StringBuilder("[LanguageItem - attribute: ");
        m.append(this.attribute);
        m.append("/ isChecked: ");
        m.append(this.isChecked);
        m.append("/ id: ");
        return TextBuilders.appendAndBuild(m, this.itemId, "]");
    }
}
