package channel.preview

import android.net.Uri
import u1.c_2
import u1.d

/**
 * Wraps access to a TV provider's channel and preview-program tables behind their content URIs.
 */
abstract class QuaveBexHelper {

    abstract val channelUri: Uri
    abstract val previewProgramUri: Uri

    abstract fun insertChannel(channel: c_2): Long

    abstract fun updateChannel(channelId: Long, channel: c_2)

    abstract fun deleteChannel(channelId: Long)

    /**
     * Returns null when no channel has the given id.
     */
    abstract fun queryChannel(channelId: Long): c_2?

    abstract fun insertPreviewProgram(program: d): Long
}
