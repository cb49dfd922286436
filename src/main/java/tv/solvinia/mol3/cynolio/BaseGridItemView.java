/*
 * Base for grid item views that hold one bound item and route click, long-click and focus events
 * through fixed internal listeners. The constructor installs those listeners on the underlying
 * View once. The overridden setters only store the external listener in a field, so later calls
 * never replace the internal ones. On click and on focus change, the subclass hook runs first and
 * the stored listener second. setItem stores the item and then calls the subclass's bindItem.
 */
package tv.solvinia.mol3.cynolio;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public abstract class BaseGridItemView extends FrameLayout {
    /**
     * Last value passed to setItem; null until then.
     */
    public Object item;
    public View.OnClickListener clickListener;
    public View.OnLongClickListener longClickListener;
    public View.OnFocusChangeListener focusChangeListener;

    public BaseGridItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseGridItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // The view keeps its own listeners: they run the item hooks first and then forward to the external listeners.
        super.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (v instanceof BaseGridItemView) {
                    ((BaseGridItemView) v).onItemFocusChanged(v, hasFocus);
                }

                if (focusChangeListener != null) {
                    focusChangeListener.onFocusChange(v, hasFocus);
                }
            }
        });
        super.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v instanceof BaseGridItemView) {
                    ((BaseGridItemView) v).onItemClick();
                }

                if (clickListener != null) {
                    clickListener.onClick(v);
                }
            }
        });
        super.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // With no stored listener, the long press is reported as not consumed, so the
                // platform's default handling goes on.
                return (longClickListener != null)
                        ? longClickListener.onLongClick(v)
                        : false;
            }
        });
    }

    /**
     * Subclass hook, empty here; it runs before the stored external focus listener.
     */
    public void onItemFocusChanged(View item, boolean hasFocus) {
    }

    public void onItemClick() {
    }

    public Object getItem() {
        return item;
    }

    /**
     * The item is stored before binding, so bindItem implementations can rely on getItem returning
     * the new item.
     */
    public void setItem(Object item) {
        this.item = item;
        bindItem(item);
    }

    public abstract void bindItem(Object item);

    @Override
    public void setOnClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void setOnFocusChangeListener(View.OnFocusChangeListener l) {
        this.focusChangeListener = l;
    }

    /** The stored listener, not the wrapper: a caller chaining to it (leanback's ItemBridgeAdapter) must not call the wrapper again. */
    @Override
    public View.OnFocusChangeListener getOnFocusChangeListener() {
        return focusChangeListener;
    }

    @Override
    public void setOnLongClickListener(OnLongClickListener l) {
        this.longClickListener = l;
    }
}
