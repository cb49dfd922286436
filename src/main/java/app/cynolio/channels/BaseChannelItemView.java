/*
 * Grid cell that shows a channel or language entry as a logo plus a name, inflated from a shared
 * layout in the constructor. The constructor calls bindViews after inflating, so a subclass that
 * overrides bindViews to find extra children runs that code before its own constructor body.
 * bindItem fills the views from a ChannelItem or a LanguageItem. A focus change marks the cell
 * selected and raises the logo.
 */
package app.cynolio.channels;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.language2.LanguageItem;
import app.live3.LiveManager;
import channel.model.DisappearedFavChannel;

import tv.solvinia.mol3.cynolio.BaseGridItemView;
import tv.solvinia.mol3.live.channel.Channel;
import tv.solvinia.mol3.live.view.ChannelLogoImageView;
import tv.solvinia.mol3.real3.R;

public abstract class BaseChannelItemView extends BaseGridItemView {
    public RelativeLayout container;
    public ChannelLogoImageView logoImageView;
    public TextView nameView;

    public BaseChannelItemView(Context context) {
        super(context, null);

        setFocusable(true);
        setFocusableInTouchMode(true);
        setBackground(
                app.tasks.ResourceCompat.IconUtils.getDrawable(getResources(), R.drawable.selector_common_list_item_bg, context.getTheme()));
        setClipChildren(false);

        // Inflating with this view as the root attaches the layout's children here, so bindViews
        // can find them by id.
        LayoutInflater.from(context).inflate(R.layout.layout_favorite_editor_channel_item, this);

        bindViews(this);
    }

    @Override
    public void onItemFocusChanged(View view, boolean hasFocus) {
        view.setSelected(hasFocus);
        logoImageView.setElevated(hasFocus);
    }

    public void bindViews(View view) {
        container = view.findViewById(R.id.item_container);
        logoImageView = view.findViewById(R.id.image_view_channel);
        nameView = view.findViewById(R.id.text_view_channel_name);
    }

    @Override
    public void bindItem(Object item) {
        // An item that is neither a ChannelItem nor a LanguageItem leaves the views as they were.
        if (item instanceof ChannelItem) {
            ChannelItem channelItem = (ChannelItem) item;
            Channel channel = channelItem.channel;

            nameView.setText(channel.name);
            logoImageView.setChannelLogo(LiveManager.Companion.getChannelLogoUri(channel));

            // A DisappearedFavChannel is drawn at half opacity in both name and logo, and any
            // other channel at full opacity.
            float alpha = (channel instanceof DisappearedFavChannel) ? 0.5f : 1;
            nameView.setAlpha(alpha);
            logoImageView.setAlpha(alpha);
        } else if (item instanceof LanguageItem) {
            LanguageItem languageItem = (LanguageItem) item;
            String nativeName = languageItem.attribute.getNativeName();

            nameView.setText(nativeName);
            // A language has no logo, so the logo view is taken out of the layout entirely instead
            // of only being made invisible.
            logoImageView.setVisibility(View.GONE);
        }
    }

    public RelativeLayout getContainer() {
        return container;
    }
}
