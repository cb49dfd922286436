/*
 * Builds a SeasonFetchResult for a detail by pairing a one-value constant flow with a
 * DetailSeasonFlow. That flow is fed by a lazily built episode list and the source.
 */
package app.stalker.streamsource

import tv.solvinia.stream.model.SeasonFetchResult as PrimaryAction
import app.mapper.lazyFlow
import kotlinx.coroutines.flow.flowOf
import tv.solvinia.stream.model.Detail

internal class PrimaryActionFlow(
    private val source: StalkerVodStreamSource,
    private val detail: Detail,
) {
    fun build(): PrimaryAction {
        val constant = flowOf(1)
        val episodeFlow = lazyFlow(EpisodeListProvider(detail))

        val seasonFlow = DetailSeasonFlow(episodeFlow, detail, source)
        return PrimaryAction(constant, seasonFlow)
    }
}
