/*
 * Runs at most one tracked EPG read per reader on a background coroutine scope, debounced by a
 * start delay. Each launch cancels the previously stored job, waits delayMs, and calls the
 * supplier off the main thread. It then delivers the list on the main dispatcher to the listener,
 * with the read start time, the caller's base time and an updating flag. Subclasses supply the two
 * loaders: loadPrograms backs read and readInternal, and loadCachedEpg backs readAsync through
 * ChannelEpgSupplier. With debug on, launched jobs are also kept in a list for logging.
 */
package epg

import app.channel.state.ChannelMappings
import app.live2.LiveLog
import channel.model.CatchupChannel
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import tv.solvinia.mol3.live.channel.Channel
import tv.solvinia.mol3.live.epg.Epg

abstract class EpgReader(
    val tag: String,
    private val listener: EpgReadListener,
    val preferLocal: Boolean,
    val debug : Boolean
) {

    /**
     * Holds only the latest launched read, so a new launch replaces rather than queues earlier
     * ones.
     */
    private var job: Job? = null

    /**
     * SupervisorJob keeps one failing read from cancelling the scope, so later launches still run.
     */
    private val scope = CoroutineScope(Dispatchers.Default + SupervisorJob())
    /**
     * Filled and emptied only when debug is true, and only for logging. Entries are removed solely
     * by cancelRead.
     */
    private val jobs = CopyOnWriteArrayList<Job?>()

    fun cancelRead() {
        job?.let {
            it.cancel()
            if(debug) {
                jobs.remove(it)
                LiveLog.info("EpgReader_test", "$tag - removed:$it - jobs:$jobs")
            }
        }
    }

    fun read(tag: String, channel: Channel, type: Int, startMs: Long) {
        // The 300 ms delay makes rapid calls collapse into the last one.
        readInternal(tag, channel, type, startMs, 300)
    }

    fun readInternal(tag: String, channel: Channel, type: Int, startMs: Long, delayMs: Long) {
        launchRead(tag, channel, delayMs, startMs) { loadPrograms(type, startMs, channel) }
    }

    // Cancels the running read and starts a new one after the given delay.
    fun launchRead(
        tag: String,
        channel: Channel,
        delayMs: Long,
        startMs: Long,
        supplier: () -> List<Epg>
    ) {
        // Example: calls at 0 and 100 ms with a 300 ms delay. The first job is cancelled while in
        // delay, and only the second loads, at about 400 ms.
        cancelRead()
        job = scope.launch {
            delay(delayMs)
            // Taken after the debounce, just before loading, and passed to the listener as
            // readingMs.
            val readingStartMs = System.currentTimeMillis()
            val epgs = supplier()
            // The updating flag can be true only for catch-up channels whose server
            // ChannelMappings reports as updating.
            val adult = channel is CatchupChannel && ChannelMappings.isEpgUpdating(channel.uid.serverId)
            // The supplier blocks without suspending. This suspension point lets a cancellation
            // that arrived during loading stop the job before results are delivered.
            delay(1)
            // The listener is always called on the main thread.
            withContext(Dispatchers.Main) {
                if(debug) LiveLog.info("EpgReader_test", "onRead - from:$tag - job hash:$job")
                listener.onEpgRead(channel, epgs, readingStartMs, startMs, adult)
            }
        }
        if(debug) {
            // At this point job is the coroutine that was just launched.
            job?.let { jobs.add(it) }
            LiveLog.info("EpgReader_test", "$tag - added:$job - jobs:$jobs")
        }
    }

    abstract fun loadCachedEpg(
        channel: Channel,
        includeHidden: Boolean,
        includeLocked: Boolean
    ): ArrayList<Epg>

    abstract fun loadPrograms(
        type: Int,
        startMs: Long,
        channel: Channel
    ): ArrayList<Epg>

    interface EpgReadListener {
        fun onEpgRead(channel: Channel, epgs: List<Epg>, readingMs: Long, baseMs: Long, isUpdating: Boolean)
    }

    companion object {
        /**
         * read with its 300 ms debounce: the next numberOfNext programmes of the channel, with the
         * server's update time as the start.
         */
        @JvmStatic
        fun readWithDefaultDelay(
            epgReader: EpgReader,
            tag: String,
            channel: Channel,
            numberOfNext: Int,
            serverUpdateTime: Long,
        ) {
            epgReader.read(tag, channel, numberOfNext, serverUpdateTime)
        }

        @JvmStatic
        fun readAsync(
            reader: TvEpgReader,
            tag: String,
            channel: Channel,
            startMs: Long,
            includeHidden: Boolean = true,
            includeLocked: Boolean = false,
            delayMs: Long = 300,
        ) {
            // Uses the cached loader instead of loadPrograms. By default it includes hidden
            // entries and excludes locked ones.
            val supplier = ChannelEpgSupplier(reader, channel, includeHidden, includeLocked)
            reader.launchRead(tag, channel, delayMs, startMs, supplier)
        }
    }
}
