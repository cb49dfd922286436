/*
 * Info banner for the live screen. It shows the channel logo, number, name, group, catchup flag,
 * current and next EPG entries and a detail panel. The constructor inflates the layout and binds
 * every child view. bindChannel fills the channel fields and loads the logo with Glide, and
 * showChannel does the same and then slides the detail panel into place. updateEpgState blanks or
 * marks the EPG texts for a state code. setEpgActive attaches the shared EPG reader to the EPG
 * cache and repository, or detaches it and stops the logo load.
 */
package tv.solvinia.mol3.live.view;

import app.live.EpgListCallback;
import app.live.LiveInfoEpgReader;
import app.live.LogoLoadListener;
import app.live3.LiveManager;
import app.screen.Logger2;
import app.sports.matches.SportsUtils;
import channel.group.Group;
import channel.model.CatchupChannel;
import epg.ChEpgManager;
import epg2.EpgCache;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import tv.solvinia.mol3.live.DelayedMarqueeTextView;
import tv.solvinia.mol3.live.channel.Channel;
import tv.solvinia.mol3.real3.R;

@SuppressWarnings("unused")
public class LiveInfoContainer extends FrameLayout {
    public static final int NO_FLAGS = 0;
    public final ImageView channelImageView;
    public final EpgProgressView epgProgressView;
    public final TextView channelNumberView;
    public final TextView groupNameView;
    public final ImageView catchupIconView;
    public final DelayedMarqueeTextView channelNameView;
    public final TextView epgCurrentTimeView;
    public final TextView epgCurrentNameView;
    public final TextView epgNextTimeView;
    public final TextView epgNextNameView;
    public final RelativeLayout detailLayout;
    public final TextView detailEpgTextView;
    public final ProgressBar detailRefreshProgress;
    public final ObjectAnimator refreshAnimator;
    public final TextView detailStreamTextView;
    @SuppressWarnings("unused")
    public final LinearLayout streamInfoImageContainer;
    /**
     * Glide request manager from the last logo load. It is kept so that load can be cleared before
     * a new one starts or when EPG is turned off. It is null until the first non-empty logo URL is
     * loaded.
     */
    public com.bumptech.glide.RequestManager imageRequest;
    /**
     * The reader that setEpgActive registers and releases; its callback wraps this container.
     */
    public final LiveInfoEpgReader epgReader = new LiveInfoEpgReader(new EpgListCallback(this));

    public LiveInfoContainer(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LiveInfoContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        final LayoutInflater inflater = LayoutInflater.from(context);
        // attachToRoot is true, so the layout is inflated straight into this FrameLayout and the
        // findViewById calls below search its children.
        inflater.inflate(R.layout.new_layout_live_info_container, this, true);

        groupNameView = findViewById(R.id.live_info_group_name);
        channelImageView = findViewById(R.id.live_info_channel_image);
        channelNumberView = findViewById(R.id.live_info_group_name_channel_number);
        catchupIconView = findViewById(R.id.live_info_catchup_icon);
        channelNameView = findViewById(R.id.live_info_channel_name);
        epgCurrentTimeView = findViewById(R.id.live_info_epg_current_time);
        epgCurrentNameView = findViewById(R.id.live_info_epg_current_name);
        epgNextTimeView = findViewById(R.id.live_info_epg_next_time);
        epgNextNameView = findViewById(R.id.live_info_epg_next_name);
        detailLayout = findViewById(R.id.live_info_detail_layout);
        detailEpgTextView = findViewById(R.id.live_info_detail_epg_text_view);
        detailStreamTextView = findViewById(R.id.live_info_detail_stream_text_view);
        epgProgressView = findViewById(R.id.live_info_epg_progress);

        detailRefreshProgress = findViewById(R.id.live_info_detail_info_refresh_progress);
        // This must come after detailRefreshProgress is looked up, because the animator targets it
        // and reads its max. For example, a max of 100 animates progress from 0 to 100 over 5000
        // ms.
        refreshAnimator = ObjectAnimator.ofInt(detailRefreshProgress, "progress", 0,
                detailRefreshProgress.getMax());
        refreshAnimator.setDuration(5000);
        streamInfoImageContainer =
                findViewById(R.id.live_info_stream_info_image_container);
    }

    /**
     * true registers the reader with both the cache and the repository. false undoes both
     * registrations, cancels the reader's pending read, drops its channel and clears the cache
     * manager's pending requests. Calls should alternate so the listeners are not added twice.
     */
    public final void setEpgActive(boolean active) {
        LiveInfoEpgReader reader = epgReader;
        if (active) {
            reader.getClass();
            EpgCache.cache.addListener(reader);
            EpgCache.repository.addListener(reader);
        } else {
            // The logo load is cleared on release so it stops loading into the image view.
            if (imageRequest != null) {
                imageRequest.clear(channelImageView);
            }
            reader.getClass();
            Logger2.logInfo("LiveInfoEpgReader", "release");
            ChEpgManager manager = EpgCache.cache;
            manager.removeListener(reader);
            EpgCache.repository.removeListener(reader);
            reader.epgReader.cancelRead();
            reader.channel = null;
            manager.reset();
        }
    }

    /**
     * Fills the channel fields and starts the logo load. The name and number are written only when
     * they differ from what is shown. The EPG progress resets to 0 only when the name changes, so
     * rebinding the same channel keeps its progress.
     */
    public final void bindChannel(Context context, Channel channel, Group group) {
        int catchupIconVisibility;
        // The catchup icon needs both a CatchupChannel and isCatchup() returning true; any other
        // channel hides it with GONE.
        if (channel instanceof CatchupChannel && ((CatchupChannel) channel).isCatchup()) {
            catchupIconVisibility = View.VISIBLE;
        } else {
            catchupIconVisibility = View.GONE;
        }
        catchupIconView.setVisibility(catchupIconVisibility);

        CharSequence channelName = channelNameView.getText();
        if (channelName == null || !channelName.equals(channel.name)) {
            epgProgressView.setProgress(0);
            channelNameView.setText(channel.name);
        }
        String currentChannelLabel = LiveChannelListPolicy.channelLabelFor(channel, group);
        CharSequence currentNumber = channelNumberView.getText();
        if (currentNumber == null || !currentNumber.equals(currentChannelLabel)) {
            channelNumberView.setText(currentChannelLabel);
        }

        String logoUrl = LiveManager.getChannelLogoUri(channel);
        // TextUtils.isEmpty covers both null and empty. Either one shows the default drawable
        // without touching Glide.
        if (TextUtils.isEmpty(logoUrl)) {
            channelImageView.setImageResource(R.drawable.selectable_ic_live_channel_logo);
        } else {
            // The earlier load on this view is cleared first, so a previous channel's logo request
            // is cancelled before the new one starts.
            if (imageRequest != null) {
                imageRequest.clear(channelImageView);
            }

            (imageRequest = com.bumptech.glide.Glide.with(context))
                    .load(logoUrl)
                    .placeholder(R.drawable.selectable_ic_live_channel_logo)
                    .dontAnimate()
                    .listener(new LogoLoadListener(this))
                    .into(channelImageView);
        }

        setGroupName(group);
    }

    /**
     * Binds the channel, then makes the detail layout visible and slides it vertically into place
     * over 500 ms.
     */
    public final void showChannel(Context context, Channel channel, Group group) {
        bindChannel(context, channel, group);

        RelativeLayout layout = detailLayout;
        // The Y offset starts at the layout's current height and ends at 0. For example, a 300 px
        // layout starts 300 px down and rises into place.
        TranslateAnimation animation = new TranslateAnimation(0.0f, 0.0f,
                layout.getHeight(), 0.0f);
        animation.setDuration(500);
        layout.setVisibility(View.VISIBLE);
        layout.startAnimation(animation);
    }

    /**
     * Sets the EPG texts and progress for a state code. 0 blanks everything. 1 puts no_information
     * in the current-time view only. 10 and 20 also put it in the detail text. Any other code
     * leaves the views untouched.
     */
    public final void updateEpgState(int epgState) {
        EpgProgressView progress = epgProgressView;
        TextView currentTime = epgCurrentTimeView;
        TextView currentName = epgCurrentNameView;
        TextView nextTime = epgNextTimeView;
        TextView nextName = epgNextNameView;
        TextView detailEpg = detailEpgTextView;
        switch (epgState) {
            case 0:
                currentTime.setText("");
                currentName.setText("");
                nextTime.setText("");
                nextName.setText("");
                detailEpg.setText("");
                progress.setProgress(0);
                break;
            case 10:
            case 20:
                currentTime.setText(R.string.no_information);
                currentName.setText("");
                nextTime.setText("");
                nextName.setText("");
                detailEpg.setText(R.string.no_information);
                progress.setProgress(0);
                break;
            case 1:
                currentTime.setText(R.string.no_information);
                currentName.setText("");
                nextTime.setText("");
                nextName.setText("");
                detailEpg.setText("");
                progress.setProgress(0);
                break;
            default:
                break;
        }
    }

    /**
     * Sets the group view to a label formatted from the group string resource and the group's
     * name. It skips the write when the view's text already equals the bare group name.
     */
    public void setGroupName(Group group) {
        if (!group.getName().equals(groupNameView.getText().toString())) {
            groupNameView.setText(
                    SportsUtils.INSTANCE.formatLabel(
                            getContext().getString(R.string.group), group.getName()));
        }
    }

}
