/*
 * Adapter for checkable channel grids that builds items with ChannelItemPresenter and hands its
 * checked listener to each item view as it is bound.
 */
package tv.solvinia.mol3.cynolio.channels;

import androidx.leanback.widget.Presenter;

import app.cynolio.channels.AbstractUniqueItemAdapter;
import app.cynolio.channels.ChannelItemPresenter;

import app.cynolio.GridItemViewHolder;

import tv.solvinia.mol3.cynolio.BaseGridItemView;

public class CheckableChannelAdapter extends AbstractUniqueItemAdapter {
    public interface OnItemCheckedListener {
        void onItemChecked(BaseGridItemView view, boolean checked);
    }
    public OnItemCheckedListener checkedListener;

    @Override
    public final Presenter createPresenter() {
        return new ChannelItemPresenter();
    }

    @Override
    public void onBindViewHolder(GridItemViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);

        // The cast requires the presenter's views to be CheckBoxChannelItemView. Rebinding also
        // carries a replaced listener to views that already exist.
        CheckBoxChannelItemView itemView = (CheckBoxChannelItemView) holder.viewHolder.view;
        itemView.setOnItemCheckedListener(checkedListener);
    }
}
