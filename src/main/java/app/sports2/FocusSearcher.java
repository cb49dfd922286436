package app.sports2;

import android.view.View;

/**
 * Picks the view to focus when moving from currentFocus in the given direction. The result may be
 * null.
 */
public interface FocusSearcher {
    View findNextFocus(View root, View currentFocus, int direction);
}
