/*
 * A VideoView used as a VideoSurface that loops a resource packaged with the app. init sets the
 * resource URI and a prepared listener that loops and starts playback. detach loads the URI and
 * shows the view, and attach hides it and stops playback.
 */
package tv.solvinia.mol3.live.player;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.widget.VideoView;

import app.playback.VideoSurface;
import app.screen.Logger2;

public class LiveRadioView extends VideoView implements VideoSurface {
    public Uri videoUri;

    public LiveRadioView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LiveRadioView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setFocusable(false);
    }

    @Override
    public final void init() {
        videoUri = Uri.parse("android.resource://" + getContext().getPackageName()
                + "/2131886097");

        // Each time the URI is prepared, playback is set to loop and started, so loading the URI
        // in detach is enough to begin.
        setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mp.setLooping(true);
                start();
            }
        });

        resume();
    }

    @Override
    public final void attach() {
        Logger2.logInfo("LiveRadioView", "stopVideo");
        setVisibility(GONE);

        // Stops only while playing; a hidden view that never started is left alone.
        if (isPlaying()) {
            stopPlayback();
        }
    }

    @Override
    public final void detach() {
        Logger2.logInfo("LiveRadioView", "startVideo");
        // Only a hidden view loads the URI, so repeated calls while it is visible do not restart
        // the clip.
        if (getVisibility() != VISIBLE) {
            setVideoURI(videoUri);
            setVisibility(VISIBLE);
        }
    }

    @Override
    public View getVideoView() {
        return this;
    }
}
