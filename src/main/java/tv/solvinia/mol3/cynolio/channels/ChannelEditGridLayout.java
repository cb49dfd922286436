/*
 * Titled channel grid panel with an item count label, plus a help panel that replaces the grid
 * when there is nothing to list. The grid view is created in code and added to its container,
 * while the adapter is assigned from outside after construction. The listener setters and
 * setChannelList act on that adapter, so it must be set first.
 */
package tv.solvinia.mol3.cynolio.channels;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.cynolio.channels.AbstractUniqueItemAdapter;
import app.cynolio.channels.BaseItem;
import app.cynolio.channels.ChannelItem;

import java.util.List;

import tv.solvinia.mol3.real3.R;

public class ChannelEditGridLayout extends FrameLayout {
    public final TextView title;
    public final ChannelGridView gridView;
    public final FrameLayout gridContainer;
    public final RelativeLayout helpLayout;
    public final TextView itemCountView;
    /**
     * Null until assigned. setChannelList and the listener setters act on this field, not on
     * gridView's adapter, so both must refer to the same adapter.
     */
    public AbstractUniqueItemAdapter adapter;

    public ChannelEditGridLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ChannelEditGridLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        View rootView = layoutInflater.inflate(R.layout.layout_favorite_editor_channel_grid, this, true);

        title = rootView.findViewById(R.id.title_text_view);
        gridContainer = rootView.findViewById(R.id.channel_grid_container);
        helpLayout = rootView.findViewById(R.id.channel_grid_help_layout);
        itemCountView = findViewById(R.id.item_count_text_view);

        gridView = new ChannelGridView(this.getContext(), null);
        gridContainer.addView(gridView);
    }

    public AbstractUniqueItemAdapter getAdapter() {
        return adapter;
    }

    public ChannelGridView getGridView() {
        return gridView;
    }

    public void setOnItemCheckedListener(CheckableChannelAdapter.OnItemCheckedListener listener) {
        // Only a CheckableChannelAdapter has a checked listener; for any other adapter, including
        // null, the call does nothing.
        if (adapter instanceof CheckableChannelAdapter) {
            CheckableChannelAdapter checkableChannelAdapter = (CheckableChannelAdapter)adapter;
            checkableChannelAdapter.checkedListener = listener;
        }
    }

    public void setOnItemClickListener(View.OnClickListener listener) {
        adapter.onItemClickListener = listener;
    }

    public void setOnItemFocusChangeListener(View.OnFocusChangeListener listener) {
        adapter.onItemFocusChangeListener = listener;
    }

    public void setTitle(String text) {
        title.setText(text);
    }

    public void setChannelList(List<? extends BaseItem> items) {
        // A null list and an empty list both clear the adapter and swap the grid for the help
        // panel. Otherwise the items are replaced, the selection returns to the first row and the
        // grid is shown.
        if (items == null || items.isEmpty()) {
            adapter.items.clear();
            adapter.notifyDataSetChanged();

            gridContainer.setVisibility(GONE);
            helpLayout.setVisibility(VISIBLE);

        } else {
            adapter.setItems(items);
            gridView.setSelectedPosition(0);
            adapter.notifyDataSetChanged();

            gridContainer.setVisibility(VISIBLE);
            helpLayout.setVisibility(GONE);
        }
    }

    public void setCount(int count) {
        // For example, count 12 gives the label "12/500".
        String text = count + "/500";
        itemCountView.setText(text);
    }

    public void setCountTextViewVisibility(int visibility) {
        itemCountView.setVisibility(visibility);
    }
}
