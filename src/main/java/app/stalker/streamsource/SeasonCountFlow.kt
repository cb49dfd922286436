/*
 * Reduces each emitted list of content entities to its size, one count per upstream list. A list
 * of three emits 3, and an empty list emits 0.
 */
package app.stalker.streamsource

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import tv.solvinia.molprovider.module.db.vod.content.VodContentEntity as SeasonInfoModel

internal class SeasonCountFlow(
    private val upstream: Flow<List<SeasonInfoModel>>,
) : Flow<Int> {
    override suspend fun collect(collector: FlowCollector<Int>) {
        upstream.collect(Collector(collector))
    }

    private class Collector(
        private val downstream: FlowCollector<Int>,
    ) : FlowCollector<List<SeasonInfoModel>> {
        override suspend fun emit(value: List<SeasonInfoModel>) {
            val season = value.size
            downstream.emit(season)
        }
    }
}
