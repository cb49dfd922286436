package channel.preview

import android.net.Uri
import androidx.tvprovider.media.tv.PreviewChannel
import androidx.tvprovider.media.tv.PreviewProgram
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

    fun channelsUri(): Uri = channelUri

    fun previewProgramsUri(): Uri = previewProgramUri

    /** The stored channel as a PreviewChannel, or null when no channel has the given id. */
    fun getChannel(channelId: Long): PreviewChannel? = queryChannel(channelId)?.let { PreviewChannel(it.a) }

    /** Inserts the channel and returns its new row id. */
    fun publishChannel(channel: PreviewChannel): Long = insertChannel(channel)

    /** Inserts the program and returns its new row id. */
    fun publishProgram(program: PreviewProgram): Long = insertPreviewProgram(program)
}
