/*
 * A channel row of the EPG grid: it inflates a layout with the channel number, name, logo,
 * favourite, lock and catch-up icons and a RelativeLayout of programme cells, and hands these
 * views to ChannelListItemView through the getters. Programme cells arrive ready-made as
 * EpgGridItemView instances through setEpgItems, which replaces the whole set, and
 * getSelectedEpgGridItemView finds the activated one. setFocused dims only the programme area, and
 * a new row starts dimmed.
 */
package tv.solvinia.mol3.live.gridepg;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import tv.solvinia.mol3.live.adapter.ChannelListItemView;
import tv.solvinia.mol3.live.epg.Epg;
import tv.solvinia.mol3.real3.R;

public class EpgGridRowView extends ChannelListItemView {

    public final TextView numberView;
    public final TextView channelNameView;
    public final ImageView logoView;
    public final RelativeLayout epgRowLayout;
    public final ImageView favIconView;
    public final ImageView lockIconView;
    public final ImageView catchupIconView;

    public EpgGridRowView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EpgGridRowView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        LayoutInflater inflater = LayoutInflater.from(context);
        View rootView = inflater.inflate(R.layout.epg_grid_row_layout, this);

        channelNameView = rootView.findViewById(R.id.epg_grid_channel_name);
        numberView = rootView.findViewById(R.id.epg_grid_num);
        logoView = rootView.findViewById(R.id.image_view_epg_grid_row_channel_logo);
        epgRowLayout = rootView.findViewById(R.id.epg_grid_item_row);
        favIconView = rootView.findViewById(R.id.epg_grid_fav);
        lockIconView = rootView.findViewById(R.id.epg_grid_lock);
        catchupIconView = rootView.findViewById(R.id.epg_grid_catchup);

        setFocusable(true);
        setFocusableInTouchMode(true);
        setFocused(false);
    }

    /**
     * Left empty: programme data reaches this row as item views through setEpgItems, not as a
     * single Epg.
     */
    @Override
    public final void bindEpg(Epg epg) {
    }

    @Override
    public final void onUnbind() {
    }

    public final void setEpgItems(ArrayList<EpgGridItemView> epgItemViews) {
        // Clearing first makes each call a full replacement, so calling again with the same list
        // does not stack duplicate cells. Each view in the list must have no other parent, or
        // addView throws.
        epgRowLayout.removeAllViews();
        for (EpgGridItemView gridItemView : epgItemViews) {
            // The row's clickable state is copied once, when this call runs; changing the row's
            // clickable later does not reach cells already added.
            gridItemView.setClickable(isClickable());
            epgRowLayout.addView(gridItemView);
        }
    }

    @Override
    public TextView getNumberView() {
        return numberView;
    }

    @Override
    public TextView getChannelNameView() {
        return channelNameView;
    }

    @Override
    public TextView getEpgNameView() {
        // Returns null because this row has no single programme-name view; code using the base
        // class getter must handle null here and from getIconMarginView.
        return null;
    }

    @Override
    public View getIconMarginView() {
        return null;
    }

    @Override
    public ImageView getLogoView() {
        return logoView;
    }

    @Override
    public ImageView getFavIconView() {
        return favIconView;
    }

    @Override
    public ImageView getLockIconView() {
        return lockIconView;
    }

    @Override
    public ImageView getCatchupIconView() {
        return catchupIconView;
    }

    public void setFocused(boolean focused) {
        // Only the programme area fades, so unfocused gives 0.5 there while the number, name, logo
        // and icons keep full opacity.
        float alpha = (focused) ? 1.0f : 0.5f;
        epgRowLayout.setAlpha(alpha);
    }

    public EpgGridItemView getSelectedEpgGridItemView() {
        EpgGridItemView selectedView;
        View itemView;
        // Returns the first child that is an EpgGridItemView and is activated. Other child types
        // are skipped, and an empty row or one with no activated cell yields null.
        for (int i = 0; i < epgRowLayout.getChildCount(); i++) {
            itemView = epgRowLayout.getChildAt(i);
            if ((itemView instanceof EpgGridItemView) && itemView.isActivated()) {
                selectedView = (EpgGridItemView) itemView;
                return selectedView;
            }
        }
        return null;
    }
}
