package tv.solvinia.mol3.cynolio;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.leanback.widget.VerticalGridView;

/**
 * Vertical grid whose focus search can be redirected by a listener. The listener's onMoveKey sees
 * every arrow first, and one it takes keeps the focus where it is. Otherwise the default search
 * runs; when it finds no other item of this grid, its result goes to the listener, and a listener
 * result other than null replaces it.
 */
public class BaseVerticalGridView extends VerticalGridView {

    public interface OnFocusSearchListener {
        View onFocusSearch(int direction, View next);

        default boolean onMoveKey(int direction) {
            return false;
        }
    }

    private OnFocusSearchListener onFocusSearchListener;

    public BaseVerticalGridView(Context context) {
        this(context, null);
    }

    public BaseVerticalGridView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseVerticalGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public OnFocusSearchListener getOnFocusSearchListener() {
        return onFocusSearchListener;
    }

    public void setOnFocusSearchListener(OnFocusSearchListener listener) {
        onFocusSearchListener = listener;
    }

    @Override
    public View focusSearch(View focused, int direction) {
        OnFocusSearchListener listener = onFocusSearchListener;
        if (listener != null && listener.onMoveKey(direction)) {
            return focused;
        }
        View next = super.focusSearch(focused, direction);
        if (next == null) {
            next = focused; // nothing lies that way: focus stays
        }
        if (listener != null && (next == focused || findContainingItemView(next) == null)) {
            View result = listener.onFocusSearch(direction, next);
            if (result != null) {
                return result;
            }
        }
        return next;
    }
}
