/*
 * Leanback presenter base whose subclasses only supply a view through createView; it wraps that
 * view in a plain ViewHolder and binds by passing the item to the view's setItem, so createView
 * must return a BaseGridItemView.
 */
package app.cynolio;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.leanback.widget.Presenter;

import tv.solvinia.mol3.cynolio.BaseGridItemView;

public abstract class BaseGridItemPresenter extends Presenter {
    public abstract View createView(Context context);

    @Override // androidx.leanback.widget.Presenter
    public final Presenter.ViewHolder onCreateViewHolder(ViewGroup parent) {
        return new Presenter.ViewHolder(createView(parent.getContext()));
    }

    @Override // androidx.leanback.widget.Presenter
    public void onBindViewHolder(Presenter.ViewHolder viewHolder, Object item) {
        ((BaseGridItemView) viewHolder.view).setItem(item);
    }

    /**
     * Nothing is released on unbind; the view keeps its last item until it is bound again.
     */
    @Override // androidx.leanback.widget.Presenter
    public final void onUnbindViewHolder(Presenter.ViewHolder viewHolder) {
    }
}
