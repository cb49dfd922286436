package app.stream.xtream

import app.mapper.buildFlow
import app.filter.Playback
import tv.solvinia.molprovider.module.model.vod.XtcVodEpisodeInfo

class EpisodeUrlProvider(
    private val source: XtreamTvStreamSource,
    private val item: Playback,
    private val episodeInfo: XtcVodEpisodeInfo
) : () -> Any {
    /**
     * Each call builds a new flow, passing null as the last argument like the episode actions do.
     */
    override fun invoke(): Any {
        return buildFlow(
            PlaybackUriFlow(item, source, episodeInfo.containerExtension, null)
        )
    }

}
