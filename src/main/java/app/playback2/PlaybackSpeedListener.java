/*
 * Callback interface for speed and seek-position changes, where both defaults do nothing.
 */
package app.playback2;

public interface PlaybackSpeedListener {

    default void onSpeedChanged(float speed){}
    default void onSeekPositionChanged(PlaybackTime timeInfo, long duration){}
}
