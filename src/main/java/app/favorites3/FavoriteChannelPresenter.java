package app.favorites3;

import android.content.Context;
import android.view.View;

import androidx.leanback.widget.v0_2;

import app.cynolio.GridItemViewHolder;

import tv.solvinia.mol3.cynolio.BaseGridItemView;
import tv.solvinia.mol3.cynolio.channels.CheckBoxChannelItemView;
import tv.solvinia.mol3.cynolio.channels.CheckableChannelAdapter;

import app.cynolio.BaseGridItemPresenter;

import app.cynolio.channels.AbstractUniqueItemAdapter;

import app.language2.LanguageItem;

/**
 * Grid adapter for checkable channel items. The checked-state listener is public so the owner can
 * set it before binding.
 */
public final class FavoriteChannelPresenter extends AbstractUniqueItemAdapter {
    public CheckableChannelAdapter.OnItemCheckedListener checkedListener;

    @Override
    public final v0_2 createPresenter() {
        return new ChannelItemPresenter();
    }

    @Override
    public final void onBindViewHolder(GridItemViewHolder holder, int position) {
        // The listener is reattached on every bind so a recycled view always reports to the
        // current checkedListener, even when that is null. The cast holds because createPresenter
        // always builds CheckBoxChannelItemView.
        super.onBindViewHolder(holder, position);
        ((CheckBoxChannelItemView) holder.viewHolder.a).setOnItemCheckedListener(this.checkedListener);
    }

    public static final class ChannelItemPresenter extends BaseGridItemPresenter {
        @Override
        public final View createView(Context context) {
            return new CheckBoxChannelItemView(context);
        }

        @Override
        public final void c(v0_2.a_2 viewHolder, Object item) {
            ((BaseGridItemView) viewHolder.a).setItem(item);
            ((CheckBoxChannelItemView) viewHolder.a).setChecked(((LanguageItem) item).checked);
        }
    }
}
