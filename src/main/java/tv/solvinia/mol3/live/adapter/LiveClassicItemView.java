/*
 * A compact channel-list row in the classic layout, showing number, name, logo, programme name and
 * lock, favourite and catch-up icons. The constructor inflates the layout and caches each child in
 * a final field. A focus listener raises the logo while the row has focus. bindEpg appends the
 * current programme name after a dash, and onUnbind clears it when the row is released. The
 * getters give the base class this layout's views.
 */
package tv.solvinia.mol3.live.adapter;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import tv.solvinia.mol3.live.epg.Epg;
import tv.solvinia.mol3.live.view.ChannelLogoImageView;
import tv.solvinia.mol3.real3.R;

public class LiveClassicItemView extends ChannelListItemView {
    public final TextView numberView;
    public final TextView channelNameView;
    public final ChannelLogoImageView logoView;
    public final TextView epgNameView;
    public final ImageView favIconView;
    public final ImageView lockIconView;
    public final ImageView catchupIconView;
    public final View iconMarginView;

    public LiveClassicItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LiveClassicItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater inflater = LayoutInflater.from(context);
        // The fields are final, so every lookup must succeed here in the constructor, after
        // inflation.
        View view = inflater.inflate(R.layout.live_item_classic, this);

        setFocusable(true);
        setFocusableInTouchMode(true);

        setBackgroundResource(R.drawable.selector_common_list_item_bg);

        numberView = findViewById(R.id.text_view_live_classic_list_item_channel_number);
        channelNameView = findViewById(R.id.live_classic_name);
        logoView = findViewById(R.id.channel_logo_live_classic_list_item_view);
        epgNameView = view.findViewById(R.id.live_classic_epg);
        favIconView = view.findViewById(R.id.live_classic_fav);
        lockIconView = view.findViewById(R.id.live_classic_lock);
        catchupIconView = view.findViewById(R.id.live_classic_catchup);
        iconMarginView = view.findViewById(R.id.live_classic_icon_margin);

        // The logo is elevated exactly while the row holds focus and lowered when focus leaves.
        setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                logoView.setElevated(hasFocus);
            }
        });
    }

    @Override
    public final void onUnbind() {
        epgNameView.setText("");
    }

    @Override
    public final void bindEpg(Epg epg) {
        // A null epg falls back to the no-information string.
        String epgName = (epg != null) ? epg.name : getContext().getString(R.string.no_information);

        if (!epgNameView.getText().equals(epgName)) {
            // The label is written as a leading " - " plus the name. For example, "News" becomes "
            // - News", shown after the channel name.
            epgNameView.setText(String.format(" - %s", epgName));
        }
    }

    /**
     * Accessors overridden from ChannelListItemView return this layout's views.
     */
    @Override
    public ImageView getCatchupIconView() {
        return catchupIconView;
    }

    @Override
    public TextView getChannelNameView() {
        return channelNameView;
    }

    @Override
    public TextView getEpgNameView() {
        return epgNameView;
    }

    @Override
    public ImageView getFavIconView() {
        return favIconView;
    }

    @Override
    public View getIconMarginView() {
        return iconMarginView;
    }

    @Override
    public ImageView getLockIconView() {
        return lockIconView;
    }

    @Override
    public ImageView getLogoView() {
        return logoView;
    }

    @Override
    public TextView getNumberView() {
        return numberView;
    }
}
