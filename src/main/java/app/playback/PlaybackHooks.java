package app.playback;

public interface PlaybackHooks {

    /**
     * Defaults mean no delay and no action, so implementers override only what they need.
     */
    default long getDelayMs() { return 0L; }
    default void clearState() { }
    default void notifyChanged() { }
}
