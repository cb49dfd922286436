package playback

/**
 * The states VlcPlayerImpl reports, numbered as ExoPlayerController's (ExoPlayer's Player.STATE_*),
 * so listeners read both controllers alike: PlaybackViewModel takes 4 as the end.
 */
object PlaybackState {
    /** ExoPlayer goes idle after an error; the VLC controller does the same. */
    const val STATE_ERROR = 1
    const val STATE_BUFFERING = 2
    const val STATE_PLAYING = 3
    const val STATE_ENDED = 4
}
