package tv.solvinia.mytvonline.exolib.source

import android.content.Context
import android.net.Uri
import android.os.Handler
import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.ParserException
import com.google.android.exoplayer2.extractor.VendorExtractorsFactory
import com.google.android.exoplayer2.extractor.ts.TimeCalibrator
import com.google.android.exoplayer2.source.LoadEventInfo
import com.google.android.exoplayer2.source.MediaLoadData
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.source.MediaSourceEventListener
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.source.hls.HlsMediaSource
import com.google.android.exoplayer2.source.hls.HlsMediaSourceAdditions
import com.google.android.exoplayer2.upstream.DataSource
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import solvinia.tasks.TimeBombCallback
import tv.solvinia.mytvonline.exolib.extractor.SolviniaDataHlsExtractorFactory
import tv.solvinia.mytvonline.exolib.upstream.SolviniaErrorHandlingPolicy
import tv.solvinia.mytvonline.exolib.upstream.SolviniaHttpDataSource
import tv.solvinia.mytvonline.exolib.upstream.hls.SolviniaHlsErrorHandlingPolicy
import tv.solvinia.mytvonline.exolib.util.Logger
import tv.solvinia.mytvonline.exolib.util.SolviniaDatabase
import tv.solvinia.mytvonline.exolib.util.ThreadWorker
import tv.solvinia.mytvonline.exolib.util.TimeBomb
import java.io.IOException
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Builds a live channel's media sources from its detected type. A recordable source (HLS or
 * progressive) is downloaded by the data player through a RecordSinkAdapterDataSourceManager over
 * liveHttpFactory, which feeds the live player's buffer and the record pipes; DASH and
 * SmoothStreaming can only be played. A source for the single (live only) player reads through
 * dataHttpFactory. Load events arrive on eventHandler: a source that fails to parse is rebuilt once
 * with the other type (HLS or progressive), and one that shows no media format within
 * FORMAT_TIMEOUT_MS of its first load is rebuilt as a retry.
 */
class SolviniaLiveMediaSourceFactory(
    val context: Context,
    val liveHttpFactory: SolviniaHttpDataSource.Factory,
    val dataHttpFactory: SolviniaHttpDataSource.Factory,
    val eventHandler: Handler,
    val database: SolviniaDatabase.Directory?,
    /** The live player's calibration listener. */
    val calibrationListener: TimeCalibrator.OnCalibration
) {
    /** Listeners of the sources built since the last stop(). */
    val listeners = CopyOnWriteArrayList<AutoDetectMediaSourceEventListener>()

    /** The listener of the source built last. */
    var lastListener: AutoDetectMediaSourceEventListener? = null

    /**
     * The listener of a rebuilt source while it is handed to a callback: the zapper stops before
     * it takes the new source, and that stop() leaves this listener in place.
     */
    var handedOver: AutoDetectMediaSourceEventListener? = null

    /** Extractors for the data player's progressive download (TS flags 65, reverse PTS handled). */
    fun getExtractorsFactoryForData(): VendorExtractorsFactory =
        VendorExtractorsFactory().setTsExtractorFlags(65).setTsReversePTSHandling(true)

    /** A source for the data player, with its record manager; DASH and SS can only be played. */
    fun createMediaSource(
        detector: ThreadWorker<UriDetectPredArgResult>,
        callback: MediaLoaderCallback,
        pcrLogger: PcrLogger
    ): MediaSourceResult {
        val uri = detector.result().uri
        val detectedType = detector.result().resultMediaType()
        val type = playbackType(detectedType)
        if (type == C.TYPE_DASH || type == C.TYPE_SS)
            return MediaSourceResult.onlyMediaSourceResult(buildForSinglePlayer(uri, type, callback))
        // The record manager keeps the detected type (UDP 8, ...) when there is one.
        return buildRecordable(uri, type, if (detectedType == -1) type else detectedType,
            otherType(type), callback, pcrLogger)
    }

    /** A source the live player plays by itself, with no record manager. */
    fun createMediaSourceForSinglePlayer(
        detector: ThreadWorker<UriDetectPredArgResult>,
        callback: MediaLoaderCallback
    ): MediaSource {
        val uri = detector.result().uri
        return buildForSinglePlayer(uri, playbackType(detector.result().resultMediaType()), callback)
    }

    /** Silences the listeners of the sources built so far and cancels their timers. */
    fun stop() {
        for (listener in listeners) {
            if (listener !== handedOver) {
                listener.release()
                listeners.remove(listener)
            }
        }
    }

    /** Runs deliver with the source built last handed over (see handedOver). */
    inline fun <T> handOver(deliver: () -> T): T {
        handedOver = lastListener
        try {
            return deliver()
        } finally {
            handedOver = null
        }
    }

    fun buildRecordable(
        uri: Uri, type: Int, managerType: Int, retryType: Int, callback: MediaLoaderCallback,
        pcrLogger: PcrLogger
    ): MediaSourceResult {
        val recordManager = RecordSinkAdapterDataSourceManager(
            DefaultDataSourceFactory(context, liveHttpFactory), managerType)
        val mediaSource = if (type == C.TYPE_HLS) {
            HlsMediaSourceAdditions.disableAlternateMediaAudio(HlsMediaSource.Factory(recordManager)
                .setPlaylistTrackerFactory(SolviniaHlsPlaylistTracker.FACTORY(database)))
                .setLoadErrorHandlingPolicy(SolviniaHlsErrorHandlingPolicy())
                .setExtractorFactory(SolviniaDataHlsExtractorFactory(pcrLogger).setSink(recordManager))
                .createMediaSource(MediaItem.fromUri(uri))
        } else {
            ProgressiveMediaSource.Factory(recordManager,
                getExtractorsFactoryForData().setTsExtractorPcrLogger(pcrLogger))
                .setLoadErrorHandlingPolicy(SolviniaErrorHandlingPolicy())
                .createMediaSource(MediaItem.fromUri(uri))
        }
        listen(mediaSource, AutoDetectMediaSourceEventListener(this, uri, type, managerType, retryType,
            callback, pcrLogger))
        return MediaSourceResult.Builder().build(mediaSource, recordManager)
    }

    fun buildForSinglePlayer(uri: Uri, type: Int, callback: MediaLoaderCallback): MediaSource =
        buildForSinglePlayer(uri, type, otherType(type), callback)

    fun buildForSinglePlayer(uri: Uri, type: Int, retryType: Int, callback: MediaLoaderCallback): MediaSource {
        val dataSourceFactory: DataSource.Factory = DefaultDataSourceFactory(context, dataHttpFactory)
        if (type == C.TYPE_DASH || type == C.TYPE_SS) {
            // That factory reports the type and retries a parse failure as progressive itself.
            return SolviniaMediaSourceFactory(context, dataSourceFactory, getExtractorsFactoryForData(), eventHandler)
                .setMediaLoadCallback(callback)
                .buildMediaSource(MediaItem.fromUri(uri), -1, type)
        }
        val mediaSource = if (type == C.TYPE_HLS) {
            HlsMediaSource.Factory(dataSourceFactory)
                .setLoadErrorHandlingPolicy(SolviniaHlsErrorHandlingPolicy())
                .createMediaSource(MediaItem.fromUri(uri))
        } else {
            ProgressiveMediaSource.Factory(dataSourceFactory, getExtractorsFactoryForData())
                .setLoadErrorHandlingPolicy(SolviniaErrorHandlingPolicy())
                .createMediaSource(MediaItem.fromUri(uri))
        }
        listen(mediaSource, AutoDetectMediaSourceEventListener(this, uri, type, type, retryType, callback, null))
        return mediaSource
    }

    private fun listen(mediaSource: MediaSource, listener: AutoDetectMediaSourceEventListener) {
        listeners.add(listener)
        lastListener = listener
        mediaSource.addEventListener(eventHandler, listener)
    }

    /**
     * Watches one built source. It reports the type when the source's own URI starts loading,
     * rebuilds it once with the other type when its content does not parse, and asks for a retry
     * when no media format shows within FORMAT_TIMEOUT_MS of the first load. A source for the single
     * player has no pcrLogger. After release() it reports nothing.
     */
    class AutoDetectMediaSourceEventListener(
        val factory: SolviniaLiveMediaSourceFactory,
        val uri: Uri,
        val mediaType: Int,
        /** The record manager's type, for a rebuilt source. */
        val managerType: Int,
        val retryType: Int,
        val callback: MediaLoaderCallback,
        val pcrLogger: PcrLogger?
    ) : MediaSourceEventListener {
        /** Made on the event thread, whose looper runs it. */
        var timeBomb: TimeBomb? = null
        var typeReported = false
        var formatSeen = false
        @Volatile
        var released = false

        fun release() {
            released = true
            timeBomb?.cancel()
        }

        override fun onLoadStarted(
            windowIndex: Int, mediaPeriodId: MediaSource.MediaPeriodId?,
            loadEventInfo: LoadEventInfo, mediaLoadData: MediaLoadData
        ) {
            if (released || typeReported || loadEventInfo.uri != uri)
                return
            typeReported = true
            // 2 for HLS and 4 for progressive, the types the predictor learns.
            callback.onSelectedMediaType(if (mediaType == C.TYPE_HLS) 2 else 4, uri)
            if (!formatSeen)
                (timeBomb ?: TimeBomb().also { timeBomb = it })
                    .setup(FORMAT_TIMEOUT_MS, TimeBombCallback(this, 0))
        }

        override fun onDownstreamFormatChanged(
            windowIndex: Int, mediaPeriodId: MediaSource.MediaPeriodId?, mediaLoadData: MediaLoadData
        ) {
            formatSeen = true
            timeBomb?.cancel()
        }

        override fun onLoadError(
            windowIndex: Int, mediaPeriodId: MediaSource.MediaPeriodId?,
            loadEventInfo: LoadEventInfo, mediaLoadData: MediaLoadData,
            error: IOException, wasCanceled: Boolean
        ) {
            if (released)
                return
            if (error is ParserException) {
                LOGGER.w("Loader Error:: UnrecognizedInputFormatException")
                factory.listeners.remove(this)
                release()
                if (retryType == -1 || retryType == mediaType) {
                    callback.onNetworkException(uri, error)
                } else if (pcrLogger == null) {
                    val mediaSource = factory.buildForSinglePlayer(uri, retryType, -1, callback)
                    factory.handOver { callback.onUnrecognizedInputFormatForSinglePlayer(mediaSource) }
                } else {
                    val result = factory.buildRecordable(uri, retryType, retryType, -1, callback, pcrLogger)
                    factory.handOver { callback.onUnrecognizedInputFormat(result) }
                }
            } else if (wasCanceled) {
                callback.onNetworkException(uri, error)
            } else {
                callback.onNetworkWarning(uri, error)
            }
        }

        companion object {
            /**
             * No media format came within FORMAT_TIMEOUT_MS of the first load: a recordable source
             * is rebuilt for the callback to retry with; if it declines, or for the single player,
             * the stall is reported as a network failure.
             */
            @JvmStatic
            fun onTimeBombFired(listener: AutoDetectMediaSourceEventListener) {
                if (listener.released || listener.formatSeen)
                    return
                LOGGER.w("No media format from %s", listener.uri)
                listener.factory.listeners.remove(listener)
                listener.release()
                val factory = listener.factory
                val pcrLogger = listener.pcrLogger
                if (pcrLogger != null) {
                    val result = factory.buildRecordable(listener.uri, listener.mediaType,
                        listener.managerType, listener.retryType, listener.callback, pcrLogger)
                    if (factory.handOver { listener.callback.onRecommendRetry(result) })
                        return
                    factory.lastListener?.let {
                        factory.listeners.remove(it)
                        it.release()
                    }
                }
                listener.callback.onNetworkException(listener.uri,
                    IOException("No media format within $FORMAT_TIMEOUT_MS ms"))
            }
        }
    }

    companion object {
        @JvmField
        val LOGGER = Logger("SolviniaExo", "LiveSourceFactory")

        /** How long a source may load without showing a media format. */
        const val FORMAT_TIMEOUT_MS = 10000

        /**
         * Accepts a time calibration of the live stream, as the zapper's calibration listener does.
         */
        @JvmStatic
        fun checkCalibration(timestampOffsetUs: Long, timestampTimeUs: Long): Boolean = true

        /**
         * The C.TYPE_* a detected type (UriDetectPredArgResult's numbering) plays as: DASH, SS and
         * HLS as they are, anything else (progressive, HLS segment, UDP, DVB-T, unknown) as
         * progressive.
         */
        @JvmStatic
        fun playbackType(detectedType: Int): Int = when (detectedType) {
            C.TYPE_DASH, C.TYPE_SS, C.TYPE_HLS -> detectedType
            else -> C.TYPE_OTHER
        }

        /** The type a source that does not parse is retried with. */
        @JvmStatic
        fun otherType(type: Int): Int = when (type) {
            C.TYPE_HLS -> C.TYPE_OTHER
            C.TYPE_OTHER -> C.TYPE_HLS
            else -> -1
        }
    }
}
