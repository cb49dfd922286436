/*
 * Routes directional focus for the schedule screen: down always returns the date grid, up returns
 * the title view, and other directions keep the currently focused view. The first down move while
 * the fragment's active flag is set and the date grid is focusable also shows a help toast and
 * clears that flag.
 */
package tv.solvinia.mol3.alarm.schedule;

import android.view.View;

import app.di.BaseActivity;

public final class ScheduleFocusSearchListener implements CustomFocusHorizontalGrid.OnFocusSearchListener {
    public final ScheduleFragment fragment;

    public ScheduleFocusSearchListener(ScheduleFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final View onFocusSearch(View parent, View focused, int direction) {
        if (direction == View.FOCUS_DOWN) {
            if (fragment.dateGrid.isFocusable() && fragment.active) {
                BaseActivity.showHelpToastIfEnabled(fragment.getContext());
                fragment.active = false; // show date help one time
            }
            return fragment.dateGrid;
        }
        if (direction == View.FOCUS_UP) {
            return fragment.titleView;
        }
        return focused;
    }
}
