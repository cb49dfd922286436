/*
 * Recycler view adapter that shows a plain list of objects through leanback presenters: each
 * created holder gets its own presenter from createPresenter, and binding passes the item to that
 * presenter. Click, long click and focus events from every item view go through three forwarders
 * set at creation, which read the current listener fields at event time, so listeners can be set
 * or swapped after views exist. The list mutators don't notify the adapter, so callers must call
 * the notify methods themselves.
 */
package app.cynolio;

import android.view.View;
import android.view.ViewGroup;

import androidx.leanback.widget.Presenter;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import tv.solvinia.mol3.cynolio.BaseGridItemView;

public abstract class ItemGridAdapter extends RecyclerView.Adapter<GridItemViewHolder> {
    public ArrayList<Object> items;
    public View.OnClickListener onItemClickListener;
    public View.OnFocusChangeListener onItemFocusChangeListener;
    public View.OnLongClickListener onItemLongClickListener;
    public final LongClickForwarder longClickForwarder = new LongClickForwarder();
    public final ClickForwarder clickForwarder = new ClickForwarder();
    public final FocusChangeForwarder focusChangeForwarder = new FocusChangeForwarder();

    public final class ClickForwarder implements View.OnClickListener {
        private ClickForwarder() {
        }

        @Override // android.view.View.OnClickListener
        public final void onClick(View v) {
            if (ItemGridAdapter.this.onItemClickListener != null) {
                ItemGridAdapter.this.onItemClickListener.onClick(v);
            }
        }
    }

    public final class FocusChangeForwarder implements View.OnFocusChangeListener {
        private FocusChangeForwarder() {
        }

        @Override // android.view.View.OnFocusChangeListener
        public final void onFocusChange(View v, boolean hasFocus) {
            if (ItemGridAdapter.this.onItemFocusChangeListener != null) {
                ItemGridAdapter.this.onItemFocusChangeListener.onFocusChange(v, hasFocus);
            }
        }
    }

    public final class LongClickForwarder implements View.OnLongClickListener {
        private LongClickForwarder() {
        }

        @Override // android.view.View.OnLongClickListener
        public final boolean onLongClick(View v) {
            if (ItemGridAdapter.this.onItemLongClickListener != null) {
                ItemGridAdapter.this.onItemLongClickListener.onLongClick(v);
            }
            // The long click is reported as consumed even when no listener is set.
            return true;
        }
    }

    public abstract Presenter createPresenter();

    public ItemGridAdapter() {
        this.items = new ArrayList<>();
    }

    public void insertItem(int index, Object item) {
        // index must lie in 0..size here, and in 0..size-1 for removeItem and getItem, or
        // ArrayList throws IndexOutOfBoundsException.
        this.items.add(index, item);
    }

    public final void removeItem(int index) {
        this.items.remove(index);
    }

    public void addItem(Object item) {
        this.items.add(item);
    }

    public final void setItems(List<?> items) {
        // Copies the given list, so later changes to the caller's list don't reach the adapter; a
        // null list throws NullPointerException.
        this.items = new ArrayList<>(items);
    }

    public final Object getItem(int position) {
        return this.items.get(position);
    }

    @Override
    public void onBindViewHolder(GridItemViewHolder holder, int position) {
        // Recorded on the holder before binding, so the holder names the item its view now shows.
        holder.item = this.items.get(position);
        holder.presenter.onBindViewHolder(holder.viewHolder, holder.item);
    }

    @Override
    public GridItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // A new presenter for every holder rather than one shared by the adapter; viewType is not
        // consulted.
        Presenter presenter = createPresenter();
        Presenter.ViewHolder viewHolder = presenter.onCreateViewHolder(parent);
        // The cast requires the presenter to create a BaseGridItemView.
        BaseGridItemView view = (BaseGridItemView) viewHolder.view;
        view.setOnLongClickListener(longClickForwarder);
        view.setOnClickListener(clickForwarder);
        view.setOnFocusChangeListener(focusChangeForwarder);
        return new GridItemViewHolder(presenter, view, viewHolder);
    }

    @Override
    public final int getItemCount() {
        return this.items.size();
    }
}
