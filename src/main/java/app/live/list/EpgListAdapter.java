/*
 * Shows a list of Epg entries in a RecyclerView by pairing each view holder with its own
 * EpgItemPresenter, created together with the row view in onCreateViewHolder. Binding and
 * detaching are forwarded to that presenter along with the Presenter.ViewHolder it produced. The
 * list is a public field, so replacing or changing it needs the usual adapter notify call before
 * the view updates.
 */
package app.live.list;

import android.view.View;
import android.view.ViewGroup;

import androidx.leanback.widget.Presenter;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import tv.solvinia.mol3.live.epg.Epg;

public final class EpgListAdapter extends RecyclerView.Adapter {
    /**
     * Starts empty, so getItemCount returns 0 until a list is assigned.
     */
    public List<Epg> epgList = new ArrayList<>();

    public static final class EpgViewHolder extends RecyclerView.ViewHolder {
        public final EpgItemPresenter presenter;
        public final Presenter.ViewHolder presenterHolder;

        public EpgViewHolder(EpgItemPresenter epgItemPresenter, View view, Presenter.ViewHolder viewHolder) {
            super(view);
            this.presenter = epgItemPresenter;
            this.presenterHolder = viewHolder;
        }
    }

    @Override
    public final int getItemCount() {
        return this.epgList.size();
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder2, int i) {
        EpgViewHolder epgViewHolder = (EpgViewHolder) viewHolder2;
        Epg epg = this.epgList.get(i);
        epgViewHolder.presenter.onBindViewHolder(epgViewHolder.presenterHolder, epg);
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        EpgItemPresenter epgItemPresenter = new EpgItemPresenter();
        Presenter.ViewHolder onCreateViewHolder = epgItemPresenter.onCreateViewHolder(viewGroup);
        return new EpgViewHolder(epgItemPresenter, onCreateViewHolder.view, onCreateViewHolder);
    }

    /**
     * Only detaching is forwarded to the presenter; attach and recycle keep the default adapter
     * behaviour.
     */
    @Override
    public final void onViewDetachedFromWindow(RecyclerView.ViewHolder viewHolder2) {
        EpgViewHolder epgViewHolder = (EpgViewHolder) viewHolder2;
        epgViewHolder.presenter.onViewDetachedFromWindow(epgViewHolder.presenterHolder);
    }
}
