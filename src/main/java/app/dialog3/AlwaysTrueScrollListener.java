/*
 * Consumes every fling by returning true, so RecyclerView's own fling handling never runs.
 */
package app.dialog3;

import androidx.recyclerview.widget.RecyclerView;

public final class AlwaysTrueScrollListener extends RecyclerView.OnFlingListener {
    @Override
    public final boolean onFling(int velocityX, int velocityY) {
        return true;
    }
}
