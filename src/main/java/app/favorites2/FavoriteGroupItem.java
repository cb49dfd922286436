/*
 * Holds one row of a favourite-group list: a fixed int type and a FavGroup, plus a move-mode flag
 * that starts false and that toString reports along with the other two fields.
 */
package app.favorites2;

import channel.group.FavGroup;

public final class FavoriteGroupItem {
    public final int type;
    public final FavGroup groupItem;
    /**
     * The only field that is not final; the constructor sets it to false, and callers can change
     * it later.
     */
    public boolean isMoveMode;

    /** The favourite group of this row (groupItem). */
    public final FavGroup getMGroup() {
        return groupItem;
    }

    public FavoriteGroupItem(final int type, final FavGroup groupItem) {
        this.type = type;
        this.groupItem = groupItem;
        this.isMoveMode = false;
    }

    public final String toString() {
        return "[FavoriteGroupItem - type: " + this.type + ", group item: " + this.groupItem + ", is move mode: " + this.isMoveMode + "]";
    }
}
