package tv.solvinia.mol3.cynolio.channels;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

import tv.solvinia.mol3.cynolio.BaseVerticalGridView;

/**
 * Vertical grid for the channel editor screens. itemDecoration starts null, and nothing in this
 * class sets it.
 */
public class ChannelGridView extends BaseVerticalGridView {
    public RecyclerView.l_2 itemDecoration = null;

    public ChannelGridView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ChannelGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
