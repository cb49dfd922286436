/*
 * Navigation button that differs from its parent only in the layout it inflates. The parent
 * constructor calls getLayoutId, so this override picks the reverse layout during construction.
 */
package tv.solvinia.mol3.live.view;

import android.content.Context;
import android.util.AttributeSet;

import tv.solvinia.mol3.real3.R;

@SuppressWarnings("unused")
public class LiveNavigationButtonReverse extends LiveNavigationButton {
    public LiveNavigationButtonReverse(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LiveNavigationButtonReverse(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public int getLayoutId() {
        return R.layout.new_layout_live_navigation_button_reverse;
    }
}
