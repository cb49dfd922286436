package app.subtitle

import app.codec.SubtitleSource

/**
 * A subtitle file kept on the device, ready to be added to the running playback.
 */
data class StoredSubtitle(val source: SubtitleSource) {
    val subtitleInfo: SubtitleSource.SubtitleInfo
        get() = source.subtitleInfo
}
