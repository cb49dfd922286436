/*
 * Combines an ExoPlayerView with an ExoPlayerErrorView behind the VideoSurface interface and turns
 * playback exceptions into error titles and messages. attach hides and pauses the player and
 * clears errors, and detach shows and resumes it. When an errorViewListener is set, every show,
 * hide and message on the error view is repeated on the error view of that ShutterLayoutHolder's
 * shutter layout. showErrorView must run before showErrorMessage, because making the error view
 * visible clears its texts.
 */
package tv.solvinia.mol3.live.player;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import app.live.ShutterLayoutHolder;
import app.playback.VideoSurface;
import app.util.AppHelpers;

import com.google.android.exoplayer2.PlaybackException;
import com.google.android.exoplayer2.upstream.HttpDataSource;

import tv.solvinia.mol3.live.manager.InvalidUrlException;
import tv.solvinia.mol3.real3.R;

public class LiveTvView extends FrameLayout implements VideoSurface  {
    public final FrameLayout container;
    public ExoPlayerView exoPlayerView;
    public final ExoPlayerErrorView errorView;
    /**
     * Must be a ShutterLayoutHolder: the error methods cast it, so any other ErrorViewListener
     * throws ClassCastException at the first error show, hide or message.
     */
    public ErrorViewListener errorViewListener;

    public LiveTvView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LiveTvView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        LayoutInflater inflater = LayoutInflater.from(context);
        container = (FrameLayout) inflater.inflate(R.layout.layout_live_exo_player_view, this, true);

        exoPlayerView = container.findViewById(R.id.exo_player_view);
        errorView = container.findViewById(R.id.exo_player_view_error);
    }

    public ExoPlayerView getExoPlayerView() {
        return exoPlayerView;
    }

    @Override
    public final void init() {
        exoPlayerView.setupPlayerView();
    }

    @Override
    public final void attach() {
        exoPlayerView.setVisibility(View.GONE);
        exoPlayerView.onPause();
        
        // Clears the previous stream's error on both error views.
        hideErrorView();
    }

    @Override
    public final void detach() {
        exoPlayerView.setVisibility(View.VISIBLE);
        exoPlayerView.onResume();
    }

    @Override
    public View getVideoView() {
        return exoPlayerView;
    }

    public final void enableShutterView(boolean enable) {
        // Turning the shutter off also removes any error, since the error view is shown over the
        // black shutter.
        if (!enable) {
            hideErrorView();
        }
        ExoPlayerView playerView = this.exoPlayerView;
        AppHelpers.logDebug("ExoPlayerView", "enableShutterView - enable: " + enable);
        playerView.shutterEnabled = enable;
        // When on, the shutter is black and covers the video; when off, it is transparent so the
        // picture shows.
        playerView.setShutterBackgroundColor(playerView.getResources()
                .getColor(enable ? android.R.color.black : android.R.color.transparent, null));

    }

    @Override
    public final void reset() {
        // Only resumes playback; visibility and the error views are left as they are.
        exoPlayerView.onResume();
    }

    public final void showErrorView() {
        AppHelpers.logDebug("LiveTvView", "showErrorView");
        // The shutter is turned on first, so the error appears on black rather than on the last
        // video frame.
        enableShutterView(true);
        errorView.setVisibility(VISIBLE);

        if (errorViewListener != null) {
            ((ShutterLayoutHolder) errorViewListener).shutterLayout.errorView.setVisibility(VISIBLE);
        }
    }

    public final void hideErrorView() {
        AppHelpers.logDebug("LiveTvView", "hideErrorView");
        errorView.setVisibility(GONE);

        if (errorViewListener != null) {
            ((ShutterLayoutHolder) errorViewListener).shutterLayout.errorView.setVisibility(GONE);
        }
    }

    public final void showErrorMessage(String title, String desc, boolean showProgress) {
        errorView.showError(title, desc, showProgress);

        if (errorViewListener != null) {
            ((ShutterLayoutHolder) errorViewListener).shutterLayout.errorView.showError(title, desc, showProgress);
        }
    }

    public final String getErrorMessage(Exception e) {
        if (e instanceof InvalidUrlException) {
            // InvalidUrlException and an UnsupportedOperationException cause get the same text
            // with argument 1, while a general HTTP failure gets argument 0.
            return getContext().getString(R.string.please_check_internet, 1);
        }

        if (e instanceof PlaybackException) {
            PlaybackException playbackException = (PlaybackException) e;
            // InvalidResponseCodeException is a subclass of HttpDataSourceException, so it must be
            // tested first, or server errors would get the network message. Only the direct cause
            // is checked, not deeper causes.
            if (playbackException.getCause() instanceof HttpDataSource.InvalidResponseCodeException) {
                // 서버에 문제가 있습니다.
                return getContext().getString(R.string.msg_contact_server);
            }

            if (playbackException.getCause() instanceof HttpDataSource.HttpDataSourceException) {
                return getContext().getString(R.string.please_check_internet, 0);
            }

            if (playbackException.getCause() instanceof UnsupportedOperationException) {
                return getContext().getString(R.string.please_check_internet, 1);
            }

            return getContext().getString(R.string.please_try_again_later);
        }

        return getContext().getString(R.string.please_try_again_later);
    }

    public final String getErrorTitle(Exception e) {
        if (e instanceof InvalidUrlException) {
            return getContext().getString(R.string.network_error_occurred);
        }

        if (e instanceof PlaybackException) {
            PlaybackException playbackException = (PlaybackException) e;
            if (playbackException.getCause() instanceof HttpDataSource.InvalidResponseCodeException) {
                // Puts the HTTP status in the title, for example 404.
                int responseCode = ((HttpDataSource.InvalidResponseCodeException) (playbackException.getCause())).responseCode;
                return getContext().getString(R.string.msg_live_http_invalid_response, responseCode);
            }

            if (playbackException.getCause() instanceof HttpDataSource.HttpDataSourceException ||
                playbackException.getCause() instanceof UnsupportedOperationException) {
                return getContext().getString(R.string.network_error_occurred);
            }

            // Names the class of the cause, or of the PlaybackException itself when there is no
            // cause; an IOException cause gives an_error_occurred filled with "IOException".
            return getContext().getString(R.string.an_error_occurred, (playbackException.getCause() != null ? playbackException.getCause() : playbackException).getClass().getSimpleName());
        }

        return getContext().getString(R.string.an_error_occurred, e.getClass().getSimpleName());
    }

    public String getTitle() {
        // Reads only this view's error panel, never the mirrored one.
        return errorView.getTitle();
    }

    public String getDesc() {
        return errorView.getDesc();
    }

    // Implemented by ShutterLayoutHolder, whose error view mirrors this one.
    public interface ErrorViewListener {
    }

    public void setOnErrorViewListener(ErrorViewListener errorViewListener) {
        this.errorViewListener = errorViewListener;
    }

    public void setPlayErrorUiSize(int size) {
        errorView.setUiSize(size);
    }
}
