/*
 * A picture-in-picture panel that wraps a LiveTvView and overlays a channel-name line, a message,
 * a help layout and a loading view. showHelpView cancels any pending hide and any running shrink
 * animation, then shows the channel info at full scale. hideHelpView shrinks the name and
 * schedules HideHelpRunnable on the main-thread handler after the OSD timeout. HideHelpRunnable
 * scales away whichever overlay is still visible, and ShutterVisibilityListener clears the loading
 * view and shutter once the shutter leaves VISIBLE. Pending callbacks are dropped when the view is
 * detached.
 */
package tv.solvinia.mol3.live.pip;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.prefs2.PrefBackup;
import app.screen.Logger2;
import app.util.AppHelpers;

import channel.group.Group;

import com.google.android.exoplayer2.ui.StyledPlayerView;

import java.util.Locale;

import pip.PipHideListener;
import pip.PipRevealListener;

import settings.PlayerOptionValues;

import tv.solvinia.mol3.live.channel.Channel;
import tv.solvinia.mol3.live.player.ExoPlayerView;
import tv.solvinia.mol3.live.player.LiveTvView;
import tv.solvinia.mol3.live.view.LiveChannelListPolicy;
import tv.solvinia.mol3.real3.R;

public class PipView extends RelativeLayout {
    public final Handler handler = new Handler(Looper.getMainLooper());
    public final PipView.HideHelpRunnable hideHelpRunnable = new PipView.HideHelpRunnable(this);
    public final PipView.ShutterVisibilityListener shutterListener = new PipView.ShutterVisibilityListener(this);
    public LiveTvView player;
    public TextView messageView;
    public TextView channelNameView;
    public View channelInfoLayout;
    public View helpLayout;
    public View loadingView;
    public ObjectAnimator helpAnimator;
    public ObjectAnimator scaleAnimator;

    public PipView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PipView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        LayoutInflater inflater = LayoutInflater.from(getContext());
        View view = inflater.inflate(R.layout.layout_pip_view, this, true);

        player = view.findViewById(R.id.live_pip_exo_player_view);
        player.init();
        // Size 2 selects the small text and progress dimensions in ExoPlayerErrorView.setUiSize.
        player.setPlayErrorUiSize(2);

        messageView = view.findViewById(R.id.live_pip_message);
        channelNameView = view.findViewById(R.id.live_pip_channel_name);
        channelInfoLayout = view.findViewById(R.id.live_pip_channel_info_layout);
        helpLayout = view.findViewById(R.id.live_pip_help_layout);
        loadingView = view.findViewById(R.id.live_pip_loading_view);

        // Shrinks the channel name to zero height over 250 ms; showHelpView cancels it and
        // restores scaleY to 1.
        helpAnimator = ObjectAnimator.ofFloat(
                channelNameView, "scaleY", 1f, 0f);
        helpAnimator.setDuration(250);
        helpAnimator.setInterpolator(new DecelerateInterpolator());
        helpAnimator.addListener(new PipRevealListener(this));
    }

    /**
     * Keeps the animator in scaleAnimator so showHelpView can cancel a hide that is still running;
     * each call replaces the previous reference.
     */
    public static void hideWithScale(PipView pipView, View view) {
        pipView.scaleAnimator = ObjectAnimator.ofFloat(
                view, "scaleY", 1f, 0f);
        pipView.scaleAnimator.setDuration(200);
        pipView.scaleAnimator.addListener(new PipHideListener(pipView));
        pipView.scaleAnimator.start();
    }

    public final void hideHelpView() {
        Logger2.logInfo("PipView", "hideHelpView");

        // A pending hideHelpRunnable means a hide is already scheduled, so a repeat call neither
        // restarts the animation nor pushes the timer back.
        if (!handler.hasCallbacks(hideHelpRunnable)) {
            if (channelInfoLayout.getVisibility() == View.VISIBLE) {
                helpAnimator.start();

                int osdTimeout = PrefBackup.Settings2.getOsdTimeout();
                // A timeout of zero or less falls back to entry 6 of
                // PlayerOptionValues.bufferTimes. The value is in seconds, so a setting of 5 posts
                // the runnable 5000 ms later.
                int osdTimeoutValue = (osdTimeout > 0) ? osdTimeout : PlayerOptionValues.bufferTimes[6];
                handler.postDelayed(hideHelpRunnable, osdTimeoutValue * 1000L);
            }

            messageView.setVisibility(View.GONE);
        }
    }

    public final void showHelpView(Channel channel, Group group, boolean showMessage) {
        Logger2.logInfo("PipView", "showHelpView - channel : " + channel);
        // Cancelling the scheduled hide and both animators first keeps a hide that started earlier
        // from finishing after the info is shown again.
        handler.removeCallbacks(hideHelpRunnable);

        if (helpAnimator.isRunning()) {
            helpAnimator.cancel();
        }

        if (scaleAnimator != null && scaleAnimator.isRunning()) {
            scaleAnimator.cancel();
        }

        updateChannelName(channel, group);
        // When showMessage is false the message keeps whatever visibility it already had.
        if (showMessage) {
            messageView.setVisibility(View.VISIBLE);
        }
        channelInfoLayout.setVisibility(View.VISIBLE);
        channelNameView.setVisibility(View.VISIBLE);
        helpLayout.setVisibility(View.GONE);
        // A zero-duration animation puts scaleY back to 1, undoing the 1-to-0 scale that
        // helpAnimator or hideWithScale leaves on the name.
        ObjectAnimator.ofFloat(channelNameView, "scaleY", 0f, 1f).setDuration(0).start();
    }

    public final void updateChannelName(Channel channel, Group group) {
        String label = LiveChannelListPolicy.channelLabelFor(channel, group);
        // Joins label and name with a dot and a space, so a label of 12 and a name of News give
        // "12. News".
        channelNameView.setText(String.format(Locale.US, "%s. %s", label, channel.name));
    }

    @Override
    public final void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Passing null removes every callback and message, including a scheduled hideHelpRunnable,
        // so nothing runs against these views after detach.
        handler.removeCallbacksAndMessages(null);
    }

    public void setVideoSurfaceVisibility(int visibility) {
        // Reaches through LiveTvView to the ExoPlayer surface view; only the video surface
        // changes, not the overlays or the error view.
        player.getExoPlayerView().getVideoSurfaceView().setVisibility(visibility);
    }

    /**
     * Back to the look before a channel's first frame: the loading view shows, and the shutter
     * covers the video when shutter is true, until ShutterVisibilityListener sees the picture.
     */
    public final void resetView(boolean shutter) {
        setShutterEnabled(shutter);
        loadingView.setVisibility(View.VISIBLE);
    }

    public final void setShutterEnabled(boolean enable) {
        AppHelpers.logDebug("PipView", "enableShutter - enable: " + enable);

        player.enableShutterView(enable);

    }

    public static final class HideHelpRunnable implements Runnable {
        private final PipView pipView;

        public HideHelpRunnable(PipView pipView) {
            this.pipView = pipView;
        }

        @Override
        public void run() {
            // Hides by priority: the help layout if it is visible, else the channel name, each
            // with a 200 ms shrink. When neither is visible, the whole info layout is hidden at
            // once.
            if (pipView.helpLayout.getVisibility() == VISIBLE) {
                PipView.hideWithScale(pipView, pipView.helpLayout);
            } else if (pipView.channelNameView.getVisibility() == VISIBLE) {
                PipView.hideWithScale(pipView, pipView.channelNameView);
            } else {
                pipView.channelInfoLayout.setVisibility(View.GONE);
            }
        }
    }

    public static final class ShutterVisibilityListener implements ExoPlayerView.OnShutterListener {
        private final PipView pipView;

        public ShutterVisibilityListener(PipView pipView) {
            this.pipView = pipView;
        }

        @Override
        public void onShutterVisibilityChanged(int visibility) {
            // Both GONE and INVISIBLE count as the picture being visible. Disabling the shutter
            // also hides LiveTvView's error views and makes the shutter transparent.
            if (visibility != View.VISIBLE) {
                pipView.setShutterEnabled(false);
                pipView.loadingView.setVisibility(View.GONE);
            }
        }
    }
}
