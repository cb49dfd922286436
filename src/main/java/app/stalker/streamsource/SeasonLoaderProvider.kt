package app.stalker.streamsource

import app.filter.Playback
import app.mapper.createFlow

internal class SeasonLoaderProvider(
    private val source: StalkerFlatSeriesStreamSource,
    private val detail: Playback
) : () -> Any? {
    /**
     * Every call creates a new flow around the same playback and source.
     */
    override fun invoke(): Any? = createFlow(SeasonPlaybackUriContinuation(detail, source))
}
