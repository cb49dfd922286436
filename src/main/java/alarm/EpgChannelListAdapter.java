/*
 * Channel list adapter for the EPG grid that builds each row as an EpgGridRowPresenter and hands
 * it the listener held in clickListener2.
 */
package alarm;

import android.content.Context;
import android.view.ViewGroup;

import app.live.list.BasePresenter;

public final class EpgChannelListAdapter extends tv.solvinia.mol3.live.adapter.ChannelListAdapter {

    public ChannelClickListener clickListener2;

    public interface ChannelClickListener {
        void onChannelSelected(tv.solvinia.mol3.live.gridepg.EpgGridItemView item);
    }

    public EpgChannelListAdapter(Context context) {
        super(context);
    }

    @Override
    public final BasePresenter createRowView(ViewGroup parent, int viewType) {
        EpgGridRowPresenter epgGridRowPresenter = new EpgGridRowPresenter(parent);
        // The listener is copied when a row is created, so clickListener2 must be set before rows
        // are built; rows made earlier keep the old value.
        epgGridRowPresenter.listener = clickListener2;
        return epgGridRowPresenter;
    }
}
