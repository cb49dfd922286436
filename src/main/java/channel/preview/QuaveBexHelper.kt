package channel.preview

import android.net.Uri
import androidx.tvprovider.media.tv.PreviewChannel
import androidx.tvprovider.media.tv.PreviewProgram
import u1.PreviewChannelValues
import u1.PreviewProgramValues

/**
 * Wraps access to a TV provider's channel and preview-program tables behind their content URIs.
 */
abstract class QuaveBexHelper {

    abstract val channelUri: Uri
    abstract val previewProgramUri: Uri

    abstract fun insertChannel(channel: PreviewChannelValues): Long

    abstract fun updateChannel(channelId: Long, channel: PreviewChannelValues)

    abstract fun deleteChannel(channelId: Long)

    /**
     * Returns null when no channel has the given id.
     */
    abstract fun queryChannel(channelId: Long): PreviewChannelValues?

    abstract fun insertPreviewProgram(program: PreviewProgramValues): Long

    fun channelsUri(): Uri = channelUri

    fun previewProgramsUri(): Uri = previewProgramUri

    /** The stored channel as a PreviewChannel, or null when no channel has the given id. */
    fun getChannel(channelId: Long): PreviewChannel? = queryChannel(channelId)?.let { PreviewChannel(it.values) }

    /** Inserts the channel and returns its new row id. */
    fun publishChannel(channel: PreviewChannel): Long = insertChannel(channel)

    /** Inserts the program and returns its new row id. */
    fun publishProgram(program: PreviewProgram): Long = insertPreviewProgram(program)
}
