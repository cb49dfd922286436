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

    default int getCurrentPosition() { return 0; }
    default SimpleExoPlayer getExoPlayer() { return null; }
    default SimpleExoPlayer getMediaPlayer() { return null; }
    /**
     * Returns null by default, unlike getTrackItems, which returns an empty list; callers must
     * check for null.
     */
    default List<OptionListItem> getOptionItems() { return null; }
    default int getIndex() { return 0; }
    default int getSelectedIndex() { return 0; }
}
