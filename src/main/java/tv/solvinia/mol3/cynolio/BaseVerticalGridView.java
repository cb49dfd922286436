package tv.solvinia.mol3.cynolio;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.leanback.widget.VerticalGridView;

/**
 * Vertical grid whose focus search can be redirected by a listener. A listener result other than
 * null replaces the default search result.
 */
public class BaseVerticalGridView extends VerticalGridView {

    public interface OnFocusSearchListener {
        View onFocusSearch(int direction, View focused);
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
        if (listener != null) {
            View next = listener.onFocusSearch(direction, focused);
            if (next != null) {
                return next;
            }
        }
        return super.focusSearch(focused, direction);
    }
}
