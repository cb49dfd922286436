package app.playback;

import com.google.android.exoplayer2.SimpleExoPlayer;

import java.util.ArrayList;
import java.util.List;

import app.live.list.OptionListItem;
import tv.solvinia.mol3.live.view.LiveActivity;

/**
 * Every member has a default. Query methods return zeros or empty results, and control methods do
 * nothing.
 */
public interface PlayerControl extends ExoRecordImpl.ChannelSource {

    default long getDuration() { return 0L; }
    /** The audio delay of the current stream; 0 by default. */
    default long getAudioDelay() { return 0L; }
    /** Sets the audio delay of the current stream, in µs; does nothing by default. */
    default void setAudioDelay(long delayUs) { }
    default boolean isTrackAvailable(TrackItem trackItem) { return false; }
    default boolean isTrackSelected(TrackItem trackItem) { return false; }
    default ArrayList getTrackItems() { return new ArrayList<>(); }
    /**
     * By default returns a two-element array holding 0 and 0.
     */
    default int[] getViewSize() { return new int[2]; }
    default String buildLabel(LiveActivity liveActivity, String dateFormat, String timeFormat) { return ""; }
    default void hide() { }
    default void seekTo(long timeMs) { }
    default void pause() { }
    default void setMuted(boolean muted) { }
    default void stop() { }
    default void resume() { }

    /**
     * Local timeshift on or off for the next streams; players that read the setting when they
     * start a stream keep nothing here.
     */
    default void setLocalTimeshiftEnabled(boolean enabled) { }

    default int getCurrentPosition() { return 0; }
    /** The stream's signal level, 0 (none) to 3 (best). */
    default int getSignalLevel() { return 0; }
    /** The strength of the buffer ahead of the play position, 0 (none) to 3. */
    default int getBufferStrength() { return 0; }
    default SimpleExoPlayer getExoPlayer() { return null; }
    default SimpleExoPlayer getMediaPlayer() { return null; }
    /**
     * Returns null by default, unlike getTrackItems, which returns an empty list; callers must
     * check for null.
     */
    default List<OptionListItem> getOptionItems() { return null; }
    default int getIndex() { return 0; }
    default int getSelectedIndex() { return 0; }

    /** The audio tracks of the current stream; empty by default. */
    default List<OptionListItem> getAudioTracks() { return new ArrayList<>(); }
    /** The subtitle tracks of the current stream, without an "off" item; empty by default. */
    default List<OptionListItem> getSubtitleTracks() { return new ArrayList<>(); }
    /** Switches to the given audio track; false when it could not be applied. */
    default boolean selectAudio(TrackItem trackItem) { return false; }
    /** Switches to the given subtitle track, or turns subtitles off for an off item. */
    default boolean selectSubtitle(TrackItem trackItem) { return false; }
}
