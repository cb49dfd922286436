/*
 * Two-grid channel editor. One ChannelEditGridLayout lists a group's channels with checkboxes
 * through a CheckableChannelAdapter. The other lists favorite channels through a
 * ChannelDeletePresenterSelector and shows a count label, which a data observer keeps equal to the
 * favorite adapter's item count while the view is attached. Callers fill the grids with
 * setGroupChannels and setFavoriteChannels, mirror check state with setChannelChecked and attach
 * listeners through the forwarding setters. Hiding the view resets both grids to their first
 * position.
 */
package tv.solvinia.mol3.cynolio.channels;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import app.cynolio.channels.ChannelItem;
import app.cynolio.channels.BaseItem;
import app.cynolio.channels.ChannelDeletePresenterSelector;
import app.cynolio.channels.DeleteChannelItemView;

import java.util.List;

import tv.solvinia.mol3.cynolio.BaseVerticalGridView;
import tv.solvinia.mol3.real3.R;

public class ChannelEditLayout extends FrameLayout {
    public final ChannelEditGridLayout editChannelGrid;
    public final ChannelEditGridLayout favEditGrid;

    public ChannelEditLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ChannelEditLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        View rootView = layoutInflater.inflate(R.layout.layout_favorite_editor_channel_editor, this, true);

        editChannelGrid = rootView.findViewById(R.id.group_channel_list);
        favEditGrid = rootView.findViewById(R.id.favorite_channel_list);

        // Each grid gets its adapter both in its adapter field and on its grid view, because
        // ChannelEditGridLayout updates the field while the grid draws from its own adapter.
        CheckableChannelAdapter groupAdapter = new CheckableChannelAdapter();
        editChannelGrid.adapter = groupAdapter;
        editChannelGrid.gridView.setAdapter(groupAdapter);

        ChannelDeletePresenterSelector favAdapter = new ChannelDeletePresenterSelector();
        favEditGrid.adapter = favAdapter;
        favEditGrid.gridView.setAdapter(favAdapter);
        favEditGrid.setCountTextViewVisibility(VISIBLE);
        favEditGrid.setCount(0);

        // Starts the favorite grid empty, so its help panel shows until favorites are set.
        favEditGrid.setChannelList(null);
    }

    public View getEditChannelGrid() {
        return editChannelGrid;
    }

    public View getFavEditGrid() {
        return favEditGrid;
    }

    public int getFavoriteItemCount() {
        return favEditGrid.getAdapter().getItemCount();
    }

    public DeleteChannelItemView getFocusedItem() {
        final ChannelGridView gridView = favEditGrid.getGridView();
        // getFocusedChild returns the direct child that holds focus, or null when none does; the
        // cast assumes the favorite grid's children are DeleteChannelItemView.
        return (DeleteChannelItemView) gridView.getFocusedChild();
    }

    public void setChannelListTitle(String title) {
        favEditGrid.setTitle(title);
    }

    public void setGroupListTitle(String title) {
        editChannelGrid.setTitle(title);
    }

    public void setGroupChannels(List<? extends BaseItem> groupChannels) {
        editChannelGrid.setChannelList(groupChannels);
    }

    public void setOnItemCheckedListenerGroup(CheckableChannelAdapter.OnItemCheckedListener listener) {
        editChannelGrid.setOnItemCheckedListener(listener);
    }

    public final void setChannelChecked(ChannelItem item, boolean checked) {
        ChannelEditGridLayout grid = editChannelGrid;
        // Linear scan of the group adapter by equals; only the first match is updated and redrawn.
        // Every item there must be a ChannelItem for the cast, and item must not be null.
        for (int i = 0; i < grid.getAdapter().items.size(); ++i) {
            ChannelItem t = (ChannelItem) grid.getAdapter().items.get(i);
            if (item.equals(t)) {
                t.isChecked = checked;
                grid.getAdapter().notifyItemChanged(i);
                break;
            }
        }
    }

    // Keeps the favorite count label in sync with the favorite adapter.
    public final RecyclerView.AdapterDataObserver adapterObserver = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            favEditGrid.setCount(favEditGrid.getAdapter().getItemCount());
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            favEditGrid.setCount(favEditGrid.getAdapter().getItemCount());
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
            favEditGrid.setCount(favEditGrid.getAdapter().getItemCount());
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            favEditGrid.setCount(favEditGrid.getAdapter().getItemCount());
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            favEditGrid.setCount(favEditGrid.getAdapter().getItemCount());
        }

        @Override
        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            favEditGrid.setCount(favEditGrid.getAdapter().getItemCount());
        }
    };

    @Override
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registered only while attached and removed on detach, so a detached layout gets no
        // favorite adapter changes.
        favEditGrid.getAdapter().registerAdapterDataObserver(adapterObserver);
    }

    @Override
    public final void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        favEditGrid.getAdapter().unregisterAdapterDataObserver(adapterObserver);
    }

    public void setFavoriteChannels(List<ChannelItem> favoriteChannels) {
        favEditGrid.setChannelList(favoriteChannels);
        // Called directly because the observer is registered only while attached; this updates the
        // label even before attachment.
        adapterObserver.onChanged();
    }

    public void setOnItemClickListenerFavorite(View.OnClickListener listener) {
        favEditGrid.setOnItemClickListener(listener);
    }

    public void setFocusSearchListenerGroup(BaseVerticalGridView.OnFocusSearchListener listener) {
        final ChannelGridView gridView = editChannelGrid.getGridView();
        gridView.setOnFocusSearchListener(listener);
    }

    public void setFocusSearchListenerFavorite(BaseVerticalGridView.OnFocusSearchListener listener) {
        final ChannelGridView gridView = favEditGrid.getGridView();
        gridView.setOnFocusSearchListener(listener);
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);

        // Any visibility other than VISIBLE, that is INVISIBLE or GONE, puts both grids back on
        // their first position, so the next showing starts at the top.
        if (visibility != VISIBLE) {
            {
                ChannelGridView gridView = favEditGrid.getGridView();
                if (gridView.getChildCount() >= 0) {
                    gridView.setSelectedPosition(0);
                }
            }
            {
                ChannelGridView gridView = editChannelGrid.getGridView();
                if (gridView.getChildCount() >= 0) {
                    gridView.setSelectedPosition(0);
                }
            }
        }
    }
}
