package tv.solvinia.mol3.alarm.schedule;

import android.view.View;

/**
 * The focus-search hook of CustomFocusHorizontalGrid: given the focused view, the default next
 * view and the direction, returns the view to move to, or null to keep the default.
 */
public interface FocusSearchHook {
    View onFocusSearch(View focused, View next, int direction);
}
