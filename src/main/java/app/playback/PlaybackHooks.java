package app.playback;

public interface PlaybackHooks {

    /**
     * Defaults mean no delay and no action, so implementers override only what they need.
     */
    default long getDelayMs() { return 0L; }
    default void clearState() { }
    default void notifyChanged() { }
    /** How far, in ms, the play position is behind the newest media received. */
    default long getLastPtsDiffTime() { return 0L; }
    /** Starts catching up with the live edge. */
    default void runSportsMode() { }
    /** The buffer ahead of the play position is back within bounds. */
    default void onPtsBufferReady() { }
}
