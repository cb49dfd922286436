/*
 * Supplies a flow of playback URIs for one chosen quality; each call starts a fresh callbackFlow
 * driven by PlaybackToUriFlow.
 */
package app.stalker.streamsource

import app.filter.Playback
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import tv.solvinia.molprovider.module.model.vod.StkVodQuality

internal class MultiSeriesPlaybackFlowSupplier(
    private val source: VodStreamSource,
    private val playback: Playback,
    private val quality: StkVodQuality
) : () -> Flow<String> {

    override fun invoke(): Flow<String> {
        // The cmd is read when invoke is called, not when the returned flow is collected.
        val playbackCmd = quality.cmd
        return callbackFlow<String> {
            PlaybackToUriFlow(playback, source, playbackCmd).invoke(this)
        }
    }
}
