package app.playback.listener

/** The Stalker movie's play-URL listener is the same as the Xtream one. */
typealias UrlListener = app.listener.StreamUriListener
