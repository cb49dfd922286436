/*
 * A player view built on FlexibleStyledPlayerView that adds live-TV aspect-ratio handling and
 * shutter notifications. The preference listener is registered only while the view is attached,
 * and a change to the live video format preference reapplies the current AspectRatio through
 * setRatio. setupPlayerView installs one pre-draw watcher on the shutter, which passes each
 * visibility change to every listener gathered by addShutterListener. Listeners can be added
 * before or after setupPlayerView, but none hears anything until it has run.
 */
package tv.solvinia.mol3.live.player;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Pair;

import app.aspect.AspectRatio;
import app.playback.PreferenceChangeListener;
import app.prefs.Preferences;
import app.util.AppHelpers;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;
import com.google.android.exoplayer2.ui.StyledPlayerView;
import com.google.android.exoplayer2.video.VideoSize;

import java.util.ArrayList;

import tv.solvinia.mol3.vod.player.controller.exoplayer.extension.FlexibleStyledPlayerView;

public class ExoPlayerView extends FlexibleStyledPlayerView {
    public final AspectRatioFrameLayout aspectRatioFrame;
    /**
     * Locked on its own monitor both in addShutterListener and in the fan-out set up by
     * setupPlayerView.
     */
    public final ArrayList<OnShutterListener> shutterListeners;
    public final PreferenceChangeListener preferenceListener2;

    public boolean shutterEnabled;

    public ExoPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        aspectRatioFrame = findViewById(tv.solvinia.mol3.real3.R.id.exo_content_frame);
        preferenceListener2 = new PreferenceChangeListener(this, 0);
        shutterListeners = new ArrayList<>();
    }

    public ExoPlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        aspectRatioFrame = findViewById(tv.solvinia.mol3.real3.R.id.exo_content_frame);
        preferenceListener2 = new PreferenceChangeListener(this, 1);
        shutterListeners = new ArrayList<>();
    }

    /**
     * Static and filtered by key: any other preference key leaves the view untouched.
     */
    public static void onSharedPreferenceChanged(ExoPlayerView view, String key) {
        if ("pref_live_video_format".equals(key)) {
            AppHelpers.logDebug("ExoPlayerView", "onSharedPreferenceChanged - LIVE_VIDEO_FORMAT" + view.hashCode());
            view.setRatio(AspectRatio.AspectRatioResolver.current());
        }
    }

    /**
     * Told when the shutter (R.id.exo_shutter, the cover shown until the first video frame) is
     * shown or hidden; the argument is the shutter's new visibility.
     */
    public interface OnShutterListener {
        void onShutterVisibilityChanged(int visibility);
    }

    /**
     * Ignored on purpose, because setupPlayerView installs the single fan-out listener.
     */
    public void setOnShutterListener(OnShutterListener listener) {
        // Shutter listeners are registered through addShutterListener.
    }

    private OnShutterListener shutterWatcher;
    private boolean shutterWatched;

    /**
     * Makes listener the one told of the shutter's visibility: the shutter view is looked at
     * before each draw, and each change is reported. A later call replaces the listener.
     */
    private void watchShutter(OnShutterListener listener) {
        // Stored before the guard, so a repeat call swaps the listener that the existing pre-draw
        // callback reads, without adding a second callback.
        shutterWatcher = listener;
        final android.view.View shutter = findViewById(tv.solvinia.mol3.real3.R.id.exo_shutter);
        // If the shutter is not found, nothing is marked as watched, so a later call looks it up
        // again.
        if (shutter == null || shutterWatched) {
            return;
        }
        shutterWatched = true;
        // A one-element array lets the lambda keep mutable state. Starting from the current
        // visibility means only real changes are reported, not the state at setup.
        final int[] lastVisibility = {shutter.getVisibility()};
        shutter.getViewTreeObserver().addOnPreDrawListener(() -> {
            int visibility = shutter.getVisibility();
            if (visibility != lastVisibility[0]) {
                lastVisibility[0] = visibility;
                shutterWatcher.onShutterVisibilityChanged(visibility);
            }
            // Returning true lets the draw go ahead; this callback only observes.
            return true;
        });
    }

    public final void setupPlayerView() {
        setBackgroundColor(getResources().getColor(android.R.color.black, null));
        setUseController(false);
        watchShutter(new OnShutterListener() {
            @Override
            public void onShutterVisibilityChanged(int visibility) {
                // Shares the lock with addShutterListener, so another thread cannot change the
                // list while it is being walked.
                synchronized (shutterListeners) {
                    for (OnShutterListener listener : shutterListeners) {
                        listener.onShutterVisibilityChanged(visibility);
                    }
                }
            }
        });
    }

    public final void addShutterListener(OnShutterListener listener) {
        synchronized (shutterListeners) {
            // A listener already in the list, by equals, is not added twice, so it hears each
            // change only once.
            if (!shutterListeners.contains(listener)) {
                shutterListeners.add(listener);
            }
        }
    }

    public void setRatio(AspectRatio aspectRatio) {
        AppHelpers.logDebug("ExoPlayerView", "setRatio - " + aspectRatio);
        float current = aspectRatio.ratio;
        // -1 means the ratio follows the video's own resolution
        if (current == -1f) {
            Pair<Integer, Integer> video = getResolution();
            int videoWidth = video.first;
            int videoHeight = video.second;
            // With no player, or before the size is known, width or height is 0, and the ratio
            // becomes 0 instead of an infinite or NaN float.
            if (videoHeight == 0 || videoWidth == 0) {
                current = 0;
            } else {
                // Width times the pixel aspect ratio over height: a 1920x1080 video with square
                // pixels (1.0) gives about 1.778.
                current = videoWidth * getExpectedAspectRatio() / videoHeight;
            }
        }
        setCurrentAspectRatio(current);
        // The mode is set after the ratio. Only AspectRatio.FULL selects RESIZE_MODE_FILL, which
        // ignores the ratio just set; every other value fits the video to that ratio.
        setAspectRatioMode(aspectRatio);
    }

    private float getExpectedAspectRatio() {
        float expectedAspectRatio = 0f;
        Player player = getPlayer();
        if (player != null) {
            VideoSize size = player.getVideoSize();
            // pixelWidthHeightRatio is the width over height of one pixel, 1.0 for square pixels;
            // the method returns 0 when no player is set.
            expectedAspectRatio = size.pixelWidthHeightRatio;
        }
        return expectedAspectRatio;
    }

    private void setCurrentAspectRatio(float ratio) {
        aspectRatioFrame.setAspectRatio(ratio);
    }

    public Pair<Integer, Integer> getResolution() {
        Player player = getPlayer();
        if (player == null) {
            return Pair.create(0, 0);
        }

        VideoSize size = player.getVideoSize();
        return Pair.create(size.width, size.height);
    }

    private AspectRatio getRatio() {
        return getResizeMode() == AspectRatioFrameLayout.RESIZE_MODE_FILL ?
                AspectRatio.FULL : AspectRatio.ORIGINAL;
    }

    private void setAspectRatioMode(AspectRatio ratio) {
        int mode = AspectRatioFrameLayout.RESIZE_MODE_FIT;
        if (ratio == AspectRatio.FULL) {
            mode = AspectRatioFrameLayout.RESIZE_MODE_FILL;
        }
        setResizeMode(mode);
    }

    @Override
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registered on attach and removed on detach, so format changes reach the view only while
        // it is in a window.
        Preferences.registerListener(preferenceListener2);
    }

    @Override
    public final void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        Preferences.unregisterListener(preferenceListener2);
    }

}
