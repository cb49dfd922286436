/*
 * Shows channels as checkbox grid cells: the adapter supplies a ChannelItemPresenter, whose
 * CheckBoxChannelItemView shows each item and ticks it from LanguageItem.isChecked. After the base
 * adapter binds a position, the adapter attaches checkedListener to that cell, so the listener
 * should be set before rows are bound.
 */
package app.favorites3;

import android.content.Context;
import android.view.View;

import androidx.leanback.widget.Presenter;

import app.cynolio.GridItemViewHolder;

import tv.solvinia.mol3.cynolio.BaseGridItemView;
import tv.solvinia.mol3.cynolio.channels.CheckBoxChannelItemView;
import tv.solvinia.mol3.cynolio.channels.CheckableChannelAdapter;

import app.cynolio.BaseGridItemPresenter;

import app.cynolio.channels.AbstractUniqueItemAdapter;

import app.language2.LanguageItem;

public final class FavoriteChannelPresenter extends AbstractUniqueItemAdapter {
    /**
     * Read on each bind, so cells bound before this is assigned keep the earlier value, possibly
     * null.
     */
    public CheckableChannelAdapter.OnItemCheckedListener checkedListener;

    @Override
    public final Presenter createPresenter() {
        return new ChannelItemPresenter();
    }

    @Override
    public final void onBindViewHolder(GridItemViewHolder holder, int position) {
        // The base adapter binds first, then the listener is attached to the same view.
        super.onBindViewHolder(holder, position);
        ((CheckBoxChannelItemView) holder.viewHolder.view).setOnItemCheckedListener(this.checkedListener);
    }

    public static final class ChannelItemPresenter extends BaseGridItemPresenter {
        @Override
        public final View createView(Context context) {
            return new CheckBoxChannelItemView(context);
        }

        /**
         * Items must be LanguageItem and views CheckBoxChannelItemView, or the casts throw
         * ClassCastException.
         */
        @Override
        public final void onBindViewHolder(Presenter.ViewHolder viewHolder, Object item) {
            ((BaseGridItemView) viewHolder.view).setItem(item);
            ((CheckBoxChannelItemView) viewHolder.view).setChecked(((LanguageItem) item).isChecked);
        }
    }
}
