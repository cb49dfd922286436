/*
 * Hands the held subtitle source and a fixed number to the current controller's supportsFormat
 * check.
 */
package app.vod

import app.codec.SubtitleSource
import tv.solvinia.mol3.vod.ui.playback.PlaybackViewModel

class AddExternalSubtitleCollector(var model: PlaybackViewModel, var subtitle: SubtitleSource) {
    operator fun invoke() {
        model.controller.value.let {
            it.supportsFormat(subtitle, 452)
        }
    }
}
