package player

typealias PlaybackCont2 = app.playback.ExoPlaybackImpl
