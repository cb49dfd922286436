package tv.solvinia.mol3.cynolio.channels;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

import tv.solvinia.mol3.cynolio.BaseVerticalGridView;

/**
 * Vertical grid for the channel editor screens. savedItemAnimator starts null; ChannelListFragment
 * keeps the grid's item animator there while it moves a row by a page.
 */
public class ChannelGridView extends BaseVerticalGridView {
    public RecyclerView.ItemAnimator savedItemAnimator = null;

    public ChannelGridView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ChannelGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Moves the selection by delta rows, stopping at the first and last item.
     */
    public void moveSelectionBy(int delta) {
        if (getAdapter() == null || getAdapter().getItemCount() == 0) {
            return;
        }
        int position = getSelectedPosition() + delta;
        position = Math.max(0, Math.min(getAdapter().getItemCount() - 1, position));
        setSelectedPosition(position);
    }
}
