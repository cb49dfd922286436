/*
 * Recycler view holder pairing a leanback presenter with that presenter's own view holder for the
 * same view, plus the item last bound to it by ItemGridAdapter.
 */
package app.cynolio;

import androidx.leanback.widget.Presenter;
import androidx.recyclerview.widget.RecyclerView;

import tv.solvinia.mol3.cynolio.BaseGridItemView;

public final class GridItemViewHolder extends RecyclerView.ViewHolder {
    public Object item;
    public final Presenter presenter;
    public final Presenter.ViewHolder viewHolder;

    public GridItemViewHolder(Presenter presenter, BaseGridItemView view, Presenter.ViewHolder viewHolder) {
        super(view);
        this.presenter = presenter;
        this.viewHolder = viewHolder;
    }
}
