/*
 * Channel list adapter that builds every row as a ChannelListViewHolder presenter, whatever the
 * view type.
 */
package tv.solvinia.mol3.live.view;

import android.content.Context;
import android.view.ViewGroup;

import app.live.list.BasePresenter;

public final class LiveChannelListAdapter extends tv.solvinia.mol3.live.adapter.ChannelListAdapter {
    public LiveChannelListAdapter(Context context) {
        super(context);
    }

    @Override
    public final BasePresenter createRowView(ViewGroup parent, int viewType) {
        // viewType is ignored; only parent is passed on.
        return new ChannelListViewHolder(parent);
    }
}
