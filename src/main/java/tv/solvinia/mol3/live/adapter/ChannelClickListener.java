/*
 * Forwards a click on a row to the adapter's clickListener along with that row's holder. The
 * listener is read at click time, and nothing happens while it is null.
 */
package tv.solvinia.mol3.live.adapter;

import android.view.View;

public final class ChannelClickListener implements View.OnClickListener {
    public final ItemAdapter adapter;
    public final ItemAdapter.ItemViewHolder holder;

    public ChannelClickListener(ItemAdapter adapter, ItemAdapter.ItemViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public void onClick(View view) {
        if (adapter.clickListener != null) {
            adapter.clickListener.onItemClick(holder);
        }
    }
}
