/*
 * A channel-list row showing logo, name, number, current programme name and a progress bar for
 * that programme. Binding runs in order: the base class's bindChannel fills the channel part, then
 * bindEpg fills the programme part. onUnbind clears the programme part when the row is recycled. A
 * NoFavChannel placeholder row shows a clear-filter hint in place of a programme name. The getters
 * give the base class this layout's views.
 */
package tv.solvinia.mol3.live.adapter;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.live.list.ChannelItemFocusListener;

import channel.model.NoFavChannel;

import tv.solvinia.mol3.live.DelayedMarqueeTextView;
import tv.solvinia.mol3.live.channel.Channel;
import tv.solvinia.mol3.live.epg.Epg;
import tv.solvinia.mol3.live.view.ChannelLogoImageView;
import tv.solvinia.mol3.real3.R;

public class LiveChannelListItemView extends ChannelListItemView {
    public DelayedMarqueeTextView channelNameView;
    public TextView numberView;
    public ChannelLogoImageView logoView;
    public TextView epgNameView;
    public EpgProgressView epgProgressView;
    public ImageView lockIconView;
    public ImageView favIconView;
    public ImageView catchupIconView;
    public View iconMarginView;

    public LiveChannelListItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LiveChannelListItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflating with this as root returns this view, so view.findViewById and findViewById
        // search the same tree.
        View view = inflater.inflate(R.layout.live_channel_list_item_view, this);

        channelNameView = findViewById(R.id.text_view_live_channel_list_name);
        numberView = findViewById(R.id.text_view_list_channel_list_number);
        logoView = findViewById(R.id.image_view_live_channel_list_logo);
        epgNameView = findViewById(R.id.text_view_list_channel_list_epg_name);
        epgProgressView = (EpgProgressView) view.findViewById(R.id.view_live_channel_list_epg_progress);
        favIconView = findViewById(R.id.live_simple_fav);
        lockIconView = findViewById(R.id.live_simple_lock);
        catchupIconView = findViewById(R.id.live_simple_catchup);
        iconMarginView = findViewById(R.id.live_simple_icon_margin);

        setBackgroundResource(R.drawable.selector_common_list_item_bg);
        setFocusable(true);
        setFocusableInTouchMode(true);
        // Focus changes are handled by a ChannelItemFocusListener built around this row.
        setOnFocusChangeListener(new ChannelItemFocusListener(this));
    }

    @Override
    public final void onUnbind() {
        setEpgName("");
        epgProgressView.setVisibility(View.GONE);
    }

    @Override
    public final void bindEpg(Epg epg) {
        // A null epg shows the no-information string, and the progress bar is left as it was.
        String epgName = (epg != null) ? epg.name : getContext().getString(R.string.no_information);
        setEpgName(epgName);

        if (epg != null) {
            // Passes the duration, the start shifted by offsetMs, and the current time. For
            // example, start 1000, end 4600 and offset 500 give a duration of 3600 and a start of
            // 1500.
            epgProgressView.setProgress(
                    epg.baseEndTime - epg.baseStartTime,
                    epg.baseStartTime + epg.offsetMs,
                    System.currentTimeMillis());
        }
    }

    @Override
    public final void bindChannel(Channel channel, String number, boolean showNumber, boolean showRadio) {
        super.bindChannel(channel, number, showNumber, showRadio);

        // Runs after the base binding so the clear-filter hint replaces any programme label on the
        // placeholder row.
        if (channel instanceof NoFavChannel) {
            setEpgName(getResources().getString(R.string.msg_clear_filter));
        }

        // The progress bar's alpha follows the row's getEnableAlpha.
        epgProgressView.setAlpha(getEnableAlpha());
    }

    /**
     * Binds with an empty number, passing showCatchup and showFavorites as the base bindChannel's
     * third and fourth arguments in that order. The number view is then hidden, and no programme
     * data is bound.
     */
    public final void bindWithoutEpg(Channel channel, boolean showCatchup, boolean showFavorites) {
        super.bindChannel(channel, "", showCatchup, showFavorites);
        epgProgressView.setAlpha(getEnableAlpha());
        numberView.setVisibility(View.GONE);
    }

    public void setEpgName(String name) {
        epgNameView.setText(name);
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
