/*
 * Channel grid adapter that binds items as its parent does, then sets each item's container to a
 * fixed width taken from resources.
 */
package app.favorites;

import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;

import app.cynolio.GridItemViewHolder;

import tv.solvinia.mol3.cynolio.channels.CheckBoxChannelItemView;
import tv.solvinia.mol3.cynolio.channels.CheckableChannelAdapter;
import tv.solvinia.mol3.real3.R;

public final class SearchEditChannelBinder extends CheckableChannelAdapter {
    @Override
    public final void onBindViewHolder(GridItemViewHolder gridItemViewHolder, int position) {
        // The parent binds first; the width is then set on every bind, so recycled views always
        // end up with this width.
        super.onBindViewHolder(gridItemViewHolder, position);
        // Assumes every item view here is a CheckBoxChannelItemView; any other type throws
        // ClassCastException.
        View container = ((CheckBoxChannelItemView) gridItemViewHolder.viewHolder.view).getContainer();
        Resources resources = container.getResources();
        ViewGroup.LayoutParams layoutParams = container.getLayoutParams();
        layoutParams.width = resources.getDimensionPixelOffset(R.dimen.fav_edit_search_dlg_edit_search_layout_width);
        // Reassigning the params makes the container lay out again with the changed width.
        container.setLayoutParams(layoutParams);
    }
}
