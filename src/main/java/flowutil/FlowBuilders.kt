package flowutil

import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.channelFlow

/** Flow builders used by the stream sources. */
object FlowBuilders {
    /** A cold flow whose values [block] sends into the producer it is given, once per collector. */
    @JvmStatic
    fun <T> producerFlow(block: suspend (ProducerScope<T>) -> Unit): Flow<T> = channelFlow { block(this) }
}
