/*
 * Feeds a list of ListDialogItems to a RecyclerView through leanback Presenters. Each view holder
 * gets its own presenter from createPresenter, which subclasses override. Binding records the item
 * on the holder and lets that presenter fill the view. Once the dialog has set listener, new
 * holders get an ItemClickListener, which reads the holder's bound item on click.
 */
package app.dialog.list;

import android.view.View;
import android.view.ViewGroup;

import androidx.leanback.widget.Presenter;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import app.screen.Logger2;

public class ListDialogAdapter extends RecyclerView.Adapter {
    /**
     * Must be a ListDialogAdapterListener when set; onCreateViewHolder casts it and throws
     * ClassCastException for any other subclass.
     */
    public AdapterListener listener;
    /**
     * Kept as given, not copied, so changes to the list show up once the adapter is notified of
     * them.
     */
    public final List<? extends ListDialogItem> items;

    public static class AdapterListener {
    }

    public static final class ListItemViewHolder extends RecyclerView.ViewHolder {
        /**
         * Null until onBindViewHolder runs; it is replaced on every bind, so it names the item the
         * row currently shows.
         */
        public Object item;
        public final Presenter.ViewHolder presenterHolder;
        public final Presenter presenter;

        public ListItemViewHolder(Presenter presenter, View view, Presenter.ViewHolder presenterHolder) {
            super(view);
            this.item = null;
            this.presenter = presenter;
            this.presenterHolder = presenterHolder;
        }
    }

    public ListDialogAdapter(List<? extends ListDialogItem> items) {
        this.items = items;
    }

    public Presenter createPresenter(int viewType) {
        return new ListDialogItemPresenter();
    }

    @Override
    public int getItemViewType(int position) {
        // Every row shares view type 1, so any holder can be recycled for any position.
        return 1;
    }

    @Override
    public final int getItemCount() {
        return this.items.size();
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Logger2.logInfo("ListItemDialogAdapter", "onCreateViewHolder - viewType:" + viewType);
        // Creates a new presenter for each holder, so presenters aren't shared between rows.
        Presenter presenter = createPresenter(viewType);
        Presenter.ViewHolder presenterHolder = presenter.onCreateViewHolder(parent);
        ListItemViewHolder viewHolder = new ListItemViewHolder(presenter, presenterHolder.view, presenterHolder);
        AdapterListener adapterListener = this.listener;
        if (adapterListener != null) {
            ListDialogAdapterListener dialogListener = (ListDialogAdapterListener) adapterListener;
            viewHolder.presenterHolder.view.setOnClickListener(new ItemClickListener(dialogListener, viewHolder));
        }
        return viewHolder;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ListItemViewHolder viewHolder = (ListItemViewHolder) holder;
        ListDialogItem dialogItem = this.items.get(position);
        Logger2.logInfo("ListItemDialogAdapter", "onBindViewHolder - Item : " + dialogItem.toString());
        viewHolder.item = dialogItem;
        viewHolder.presenter.onBindViewHolder(viewHolder.presenterHolder, dialogItem);
    }

    @Override
    public final void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        ListItemViewHolder itemViewHolder = (ListItemViewHolder) holder;
        itemViewHolder.presenter.onViewDetachedFromWindow(itemViewHolder.presenterHolder);
    }
}
