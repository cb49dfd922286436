package app.dialog.list;

import android.util.Log;
import android.view.View;

/**
 * Layout listener of the list dialog's grid: logs each new layout of the grid, as the dialog logs
 * its other lifecycle steps.
 */
public final class Competition implements View.OnLayoutChangeListener {

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom,
            int oldLeft, int oldTop, int oldRight, int oldBottom) {
        Log.d("ListDialog", "onLayoutChange " + (right - left) + "x" + (bottom - top));
    }
}
