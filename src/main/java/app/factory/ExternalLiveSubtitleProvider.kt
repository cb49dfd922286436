/*
 * Supplies playback for live streams the user picks from outside: prepareRecording builds a live
 * ExternalStream from values kept in the SavedStateHandle, and loadSubtitles resolves a stream URI
 * through a StreamRedirector. The redirector's handler is bound to the main looper in
 * attachContext and torn down in onDestroy, so attachContext is expected before loadSubtitles and
 * onDestroy comes last. Live content does not offer position saving or source info.
 */
package app.factory

import android.os.Looper
import android.util.Pair
import androidx.appcompat.app.StreamHelperFactory
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.SavedStateHandle
import app.codec.SubtitleSource
import app.content.ContentType2
import app.filter.ExternalStream
import app.filter.Playback
import app.logging.AppLog
import app.player2.StreamRedirector
import app.state.Phase
import app.stream.repository.StreamRepository
import tv.solvinia.mol3.vod.ui.dravabex.core.SourceInfo
import tv.solvinia.molprovider.module.config.UserAgent
import tv.solvinia.stream.model.Image
import tv.solvinia.stream.repository.delegate.other.CreatePlaybackLambda
import tv.solvinia.stream.repository.delegate.other.ExternalSource

internal class ExternalLiveSubtitleProvider(
    private val repository: StreamRepository,
    private val savedStateHandle: SavedStateHandle
) : RecordingPolicy() {

    /**
     * Each provider has its own redirector, and only attachContext sets its handler; onDestroy
     * clears it.
     */
    private val redirector = StreamRedirector()

    init { AppLog.d("initialized") }

    override val options: Set<Phase> get() = setOf(Phase.Stopped, Phase.Started, Phase.Preparing, Phase.Finished)

    /**
     * Uses the user agent stored with the selected URI, and the default agent when none was
     * stored.
     */
    override val userAgent: String get() = savedStateHandle.get<String>("tv.solvinia.intent.extra.EXTRA_SELECTED_URI_USER_AGENT") ?: UserAgent.USER_AGENT_DEFAULT.agent

    /**
     * Live playback keeps no position, so this always reports false.
     */
    override suspend fun savePlaybackPosition(playback: Playback, position: Long, totalPosition: Long, stopReason: Long): Boolean = false

    override fun attachContext(activity: FragmentActivity) {
        redirector.handler = StreamRedirector.RedirectHandler(Looper.getMainLooper())
    }

    override fun getSourceInfo(playback: Playback): SourceInfo  = error("Live DravaBex Not Supported")

    override suspend fun prepareRecording(savedStateHandle: SavedStateHandle): ExternalStream {
        val streamType = savedStateHandle.get<String>("tv.solvinia.mol3.extra.EXTRA_SELECTED_STREAM_TYPE")
            ?: throw IllegalArgumentException("stream type must not be null")
        val contentType = ContentType2.fromName(streamType)
        // Any stream type other than live makes require throw IllegalArgumentException.
        require(contentType == ContentType2.LiveContent)

        val name = savedStateHandle.get<String>("tv.solvinia.intent.extra.EXTRA_SELECTED_URI_NAME") ?: ""
        val uriString = savedStateHandle.get<String>("tv.solvinia.intent.extra.EXTRA_SELECTED_URI_STRING")
            ?: throw IllegalArgumentException("uri string must not be null")

        val externalSource = ExternalSource(repository.holder.value)
        val stream =
            ExternalStream(ContentType2.LiveContent, uriString, name, Image(), "").apply {
                // Inside apply, this is the new stream, so the playback lambda holds a reference
                // to the stream it belongs to.
                action = ExternalStream.Action.FlowAction(
                    CreatePlaybackLambda(externalSource, this)
                )
            }
        AppLog.d("** External(Live) ${stream.name} created **")
        return stream
    }

    override fun loadSubtitles(
        sourcePair: Pair<Playback, String>,
        onLoaded: (List<SubtitleSource>) -> Unit,
        onError: () -> Unit
    ) {
        val uriString = sourcePair.second
        redirector.redirect(uriString, CatchupUriCallback(onError, onLoaded))
    }

    override fun onDestroy() {
        redirector.handler?.let {
            // Passing null drops every pending callback and message, so no redirect result arrives
            // after destruction. Nulling the handler makes a second onDestroy call do nothing.
            it.removeCallbacksAndMessages(null)
            redirector.handler = null
        }
    }
}
