package androidx.leanback.widget;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Child-selection listener whose hook the app overrides as a: called with the grid, the newly
 * selected child's view holder (null when nothing is selected), its position and subposition.
 */
public abstract class p0_2 extends OnChildViewHolderSelectedListener {

    public void a(BaseGridView parent, RecyclerView.ViewHolder child, int position, int subposition) {
    }

    @Override
    public final void onChildViewHolderSelected(RecyclerView parent, RecyclerView.ViewHolder child,
            int position, int subposition) {
        a((BaseGridView) parent, child, position, subposition);
    }
}
