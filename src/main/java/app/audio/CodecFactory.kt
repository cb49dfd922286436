/*
 * Builds a playback controller from fields set beforehand: create() needs a non-empty path and a
 * context, then picks the controller class by mode.
 */
package app.audio

import android.content.Context
import app.codec.CodecConfiguration
import app.codec.Track
import app.player.ExoPlayerController
import kotlinx.coroutines.AppUtils
import playback.VlcPlayerImpl

class CodecFactory {
    @JvmField
    var mode: Int = 0

    @JvmField
    var context: Context? = null

    @JvmField
    var level: Int = 0

    @JvmField
    var policy: Track? = null

    @JvmField
    var enabled: Boolean = true

    @JvmField
    var path: String = ""

    @JvmField
    val codecArchive = CodecConfiguration(
        "/data/data/tv.solvinia.mol3.real/files/library/audio_codec_rtk_10.zip",
        !AppUtils.isTargetDevice(),
        true
    )

    fun create(): PlaybackController {
        // Throws IllegalArgumentException while path still holds its empty default.
        require(path != "")

        // A context left null also throws IllegalArgumentException.
        val ctx = context
            ?: throw IllegalArgumentException("Required value was null.")

        // Only 926 and 927 yield a controller, and every other mode throws. Level, codecArchive
        // and enabled feed only the 926 branch, and policy only the 927 branch.
        return when (mode) {
            924 -> throw IllegalStateException("Unexpected value: $mode")
            925 -> throw IllegalStateException("Unexpected value: $mode")
            926 -> ExoPlayerController(
                ctx,
                level,
                codecArchive,
                enabled,
                path
            )
            927 -> VlcPlayerImpl(ctx, path, policy)
            else -> throw IllegalStateException("Unexpected value: $mode")
        }
    }
}
