package app.cynolio;

import android.view.View;

import java.util.ArrayList;

/**
 * Item grid adapter with setters for its item listeners, for the screens that set them through
 * calls rather than the fields.
 */
public abstract class BaseAdapter extends ItemGridAdapter {

    public ArrayList<Object> getItems() {
        return items;
    }

    public void setOnItemClickListener(View.OnClickListener listener) {
        onItemClickListener = listener;
    }

    public void setOnFocusChangeListener(View.OnFocusChangeListener listener) {
        onItemFocusChangeListener = listener;
    }

    public void setOnItemLongClickListener(View.OnLongClickListener listener) {
        onItemLongClickListener = listener;
    }
}
