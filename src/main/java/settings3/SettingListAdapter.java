/*
 * RecyclerView adapter for a list of SettingsItems that hands row views to a new
 * SettingItemPresenter per holder. Binding attaches click listeners only for enabled items, plus
 * long-click listeners when the item supports them. Both forward itemIds to the ItemActionListener
 * in the listener field.
 */
package settings3;

import android.view.View;
import android.view.ViewGroup;

import androidx.leanback.widget.Presenter;
import androidx.recyclerview.widget.RecyclerView;

import app.screen.Logger2;

import java.util.ArrayList;

import settings.SettingsItem;

public final class SettingListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public ArrayList<SettingsItem> items;
    public ItemActionListener listener;

    public SettingListAdapter(ArrayList<SettingsItem> items) {
        this.items = items;
    }

    @Override
    public final int getItemCount() {
        return items.size();
    }

    @Override
    public final int getItemViewType(int position) {
        // The item type is the view type, so a recycled holder is reused only for rows of the same
        // type.
        return items.get(position).type;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        SettingViewHolder holder = (SettingViewHolder) viewHolder;
        SettingsItem item = items.get(position);

        Logger2.logInfo("SettingListAdapter", "Item : " + item.toString());

        // Cleared first because holders are recycled; otherwise a row that does not support long
        // click could keep the previous row's listener.
        holder.presenterHolder.view.setOnLongClickListener(null);
        if (item.enabled) {
            holder.presenterHolder.view.setOnClickListener(new SettingItemClickListener(this, item));
            if (item.supportsLongClick) {
                holder.presenterHolder.view.setOnLongClickListener(new SettingItemLongClickListener(this, item));
            }
        }

        holder.item = item;
        holder.presenter.onBindViewHolder(holder.presenterHolder, item);
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // A new presenter each time, because the presenter keeps the row's views in its own
        // fields.
        SettingItemPresenter presenter = new SettingItemPresenter();
        Presenter.ViewHolder holder = presenter.onCreateViewHolder(parent);
        return new SettingViewHolder(presenter, holder.view, holder);
    }

    public interface ItemActionListener {
        void onItemClick(int itemId);
        void onItemLongClick(int itemId);
    }

    public static final class SettingViewHolder extends RecyclerView.ViewHolder {
        public final Presenter presenter;
        public final Presenter.ViewHolder presenterHolder;
        /**
         * Holds the item last bound to this row.
         */
        public Object item = null;

        public SettingViewHolder(SettingItemPresenter presenter, View itemView, Presenter.ViewHolder presenterHolder) {
            super(itemView);
            this.presenter = presenter;
            this.presenterHolder = presenterHolder;
        }
    }
}
