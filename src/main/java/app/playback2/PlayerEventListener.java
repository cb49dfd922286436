/*
 * Player callback interface whose methods all have defaults: events do nothing and queries answer
 * false or null, so implementers override only the events and state they track.
 */
package app.playback2;

public interface PlayerEventListener {

    default void onProgressChanged(int state) {}
    default void onStatusChanged(int state) {}

    default void onCommandReceived(PlaybackSpeedListener command) {}

    default void onCommandCompleted(PlaybackSpeedListener command) {}
    default PlaybackTime getPlaybackTime() { return null; }

    default boolean isSeeking() { return false; }
    default boolean isBuffering() { return false; }
    default boolean isActive() { return false; }

    default void onStart() {}
    default void onStop() {}
    default void onReset() {}
}
