/*
 * Consumes only ACTION_MOVE touches, so down, up and other actions still reach the view's normal
 * handling.
 */
package app.dialog3;

import android.view.MotionEvent;
import android.view.View;

public final class MoveTouchListener implements View.OnTouchListener {

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        return motionEvent.getAction() == MotionEvent.ACTION_MOVE;
    }
}
