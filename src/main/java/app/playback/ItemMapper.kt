/*
 * Casts each input to the type its mode expects, so an input of the other type throws
 * ClassCastException.
 */
package app.playback

import android.net.Uri
import app.codec.SubtitleSource
import tv.solvinia.mytvonline.exolib.metadata.M3UItem
import java.io.File
import java.util.function.Function

/**
 * Mode 0 maps a [File] to its name, any other mode maps an [M3UItem] to a [SubtitleSource].
 */
class ItemMapper(val mode: Int) : Function<Any, Any> {
    override fun apply(input: Any): Any {
        return when (mode) {
            0 -> {
                val file = input as File
                file.name
            }
            else -> {
                val item = input as M3UItem
                // The item's URL is used as a local file path.
                val subtitleUri = Uri.fromFile(File(item.itemUrl))
                requireNotNull(subtitleUri) { "uri must not be null" }
                // The same URI is passed twice; the duration is multiplied by 1000, so 12 becomes
                // 12000.
                SubtitleSource(
                    subtitleUri,
                    subtitleUri,
                    null,
                    (1000L * item.itemDuration).toLong()
                )
            }
        }
    }
}
