/*
 * Keeps the grid adapter's inherited item list free of duplicates. insertItem and addItem first
 * ask indexOfItem, which compares items with equals, and quietly skip an item already present.
 */
package app.cynolio.channels;

import app.cynolio.ItemGridAdapter;

public abstract class AbstractUniqueItemAdapter extends ItemGridAdapter {
    @Override
    public void insertItem(int position, Object item) {
        int index = indexOfItem(item);

        if (index < 0) {
            items.add(position, item);
        }
    }

    @Override
    public void addItem(Object item) {
        int index = indexOfItem(item);

        if (index < 0) {
            items.add(item);
        }
    }

    public int indexOfItem(Object item) {
        // Every item must be a BaseItem, or this cast throws ClassCastException.
        BaseItem baseItem = (BaseItem) item;

        for (int i = 0; i < items.size(); i++) {
            if (baseItem.equals(items.get(i))) {
                return i;
            }
        }

        return -1;
    }
}
