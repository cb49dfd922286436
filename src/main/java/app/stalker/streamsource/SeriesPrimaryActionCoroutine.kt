/*
 * Builds, when invoked, a CombinedFlow that pairs a cold Int callbackFlow driven by
 * BuildSeasonConfigFlow with the source's season flow for the detail.
 */
package app.stalker.streamsource

import kotlinx.coroutines.flow.callbackFlow
import tv.solvinia.stream.model.Detail

class SeriesPrimaryActionCoroutine(
    private val source: VodStreamSource, private val detail: Detail
) : suspend () -> CombinedFlow {
    override suspend fun invoke(): CombinedFlow {
        val seasonConfigFlow = callbackFlow<Int> { with(BuildSeasonConfigFlow(detail, source)) { invoke() } }
        val seasonFlow = source.buildSeasonFlow(detail)
        return CombinedFlow(seasonConfigFlow, seasonFlow)
    }
}
