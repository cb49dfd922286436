/*
 * Declares the contract for a media player backend: track lookup and selection, queries for
 * position, speed, rate, bitrate and resolution, seeking, and the lifecycle calls prepare, resume,
 * pause, stop and release. Player events reach callers through PlaybackListener callbacks,
 * registered and removed with addListener and removeListener. PlaybackListenerAdapter gives empty
 * bodies for six of the thirteen callbacks, so a concrete listener writes only the rest.
 */
package app.audio;

import android.content.Context;
import android.util.Pair;
import android.view.View;

import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;

import java.util.ArrayList;
import java.util.List;

import app.aspect.AspectRatio;
import app.codec.SubtitleSource;
import app.codec.Track;

import tv.solvinia.mol3.vod.player.core.PlaybackControllerException;
import tv.solvinia.mytvonline.exolib.util.NotifyConnector;

public interface PlaybackController {
    /**
     * The parameter type is the adapter, not PlaybackListener, so any listener registered here
     * must extend PlaybackListenerAdapter.
     */
    boolean addListener(PlaybackListenerAdapter listener);

    Track findTrackByLabel(int trackType, String label);

    boolean checkFlags(long flags, SubtitleSource... sources);

    Track findTrack(int trackType, String uri);

    Context getContext();

    /** Which controller this is, as CodecFactory's mode: 926 ExoPlayer, 927 VLC. */
    int getControllerType();

    Track findClosedCaptionTrack();

    int getCurrentIndex();

    float getPlaybackSpeed();

    Pair<Integer, Integer> getResolution();

    boolean isUnsupportedTrack(Track track);

    Track getSelectedTrack(int trackType);

    boolean isTrackInfoReady();

    String getTrackLabel(Track track);

    ArrayList getTracks(int trackType);

    double getPlaybackRate();

    long getBitrateKbps();

    long getBufferedPosition();

    long getDuration();

    float getPixelWidthHeightRatio();

    boolean isPlaying();

    boolean isReady();

    Track findTrackByFormat(int trackType, String formatId);

    boolean removeListener(PlaybackListenerAdapter listener);

    void setAspectRatio(AspectRatio aspectRatio);

    void setSubtitleDelay(long delayUs);

    void setPlaybackSpeed(float speed);

    long seekTo(long position);

    boolean selectTrack(Track track);

    void prepare();

    boolean prepareSource(MediaSource source, long startPosition);

    void adjustAudioDelay(long delayUs);

    void release();

    void resume();

    boolean isTrackTypeSupported(int i);

    boolean supportsFormat(SubtitleSource source, int... i);

    long clampSeekPosition(long position);

    void pause();

    void stop();

    long getPosition();

    View getView();

    int getState();

    /**
     * The default body does nothing with the connector, so an implementation that doesn't override
     * this simply drops it.
     */
    default void setNotifyConnector(NotifyConnector<List> connector) {

    }

    interface PlaybackListener {
        void onCompleted();

        void onMessage(String str);

        void onError(PlaybackControllerException playbackControllerException);

        void onPlaybackRateChanged(double rate);

        void onPlayingChanged(boolean isPlaying);

        void onPositionChanged(long position);

        void onReady();

        void onSizeChanged(int width, int height);

        void onStarted();

        void onStateChanged(int state);

        void onStopped();

        void onTrackSelected(Track track);

        void onTracksChanged(TrackGroupArray trackGroups);
    }

    /**
     * onMessage, onError, onPlaybackRateChanged, onPlayingChanged, onPositionChanged, onReady and
     * onSizeChanged stay abstract, so every concrete listener must still implement those seven.
     */
    abstract class PlaybackListenerAdapter implements PlaybackListener {
        @Override
        public void onStarted() {
        }

        @Override
        public void onStateChanged(int state) {
        }

        @Override
        public void onStopped() {
        }

        /**
         * Final and empty, so a listener built on this adapter cannot react to completion through
         * this callback.
         */
        @Override
        public final void onCompleted() {
        }

        @Override
        public void onTracksChanged(TrackGroupArray trackGroups) {
        }

        @Override
        public void onTrackSelected(Track track) {
        }

    }
}
