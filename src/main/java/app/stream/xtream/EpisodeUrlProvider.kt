package app.stream.xtream

import app.mapper.producerFlow
import app.filter.Playback
import kotlinx.coroutines.flow.Flow
import tv.solvinia.molprovider.module.model.vod.XtcVodEpisodeInfo

class EpisodeUrlProvider(
    private val source: XtreamTvStreamSource,
    private val item: Playback,
    private val episodeInfo: XtcVodEpisodeInfo
) : () -> Flow<String> {
    /**
     * Each call builds a new flow of the episode's play URLs, asked with its container extension.
     */
    override fun invoke(): Flow<String> {
        return producerFlow {
            PlaybackUriFlow(item, source, episodeInfo.containerExtension).emitUri(this)
        }
    }

}
