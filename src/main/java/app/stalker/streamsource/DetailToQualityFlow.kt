/*
 * Maps each quality list emitted by an upstream flow into Quality models bound to one Detail.
 * collect wraps the downstream collector in DetailToQualityCollector and collects upstream through
 * it, so the mapping runs anew for every collection. Each upstream list becomes exactly one
 * downstream list with the same size and order. Every Quality gets an identifier derived from the
 * detail's identifier, plus an action that wraps a PlaybackCreator for that quality.
 */
package app.stalker.streamsource

import app.filter.StreamIdentifier
import app.log.AppLog
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import tv.solvinia.molprovider.module.model.vod.StkVodQuality
import tv.solvinia.stream.model.Detail
import tv.solvinia.stream.model.Image
import tv.solvinia.stream.model.Quality

class DetailToQualityFlow(
    private val upstream: Flow<List<StkVodQuality>>,
    private val detail: Detail,
    private val source: MovieStreamSource
): Flow<List<Quality>> {

    override suspend fun collect(collector: FlowCollector<List<Quality>>) {
        upstream.collect(DetailToQualityCollector(
            collector = collector,
            detail = detail,
            source = source
        ))
    }

    private class DetailToQualityCollector(
        private val collector: FlowCollector<List<Quality>>,
        private val detail: Detail,
        private val source: MovieStreamSource
    ): FlowCollector<List<StkVodQuality>> {

        override suspend fun emit(value: List<StkVodQuality>) {
            // For each item, all identifier fields are copied from the detail and only qualityId
            // is replaced. For example, two qualities with ids a and b yield two identifiers that
            // differ only in qualityId.
            val mapped = value.map { mediaQuality ->
                Quality(
                    detail.identifier.let {
                        StreamIdentifier.Builder(
                            protocol = it.protocol,
                            host = it.host,
                            serverId = it.serverId,
                            categoryId = it.categoryId,
                            streamType = it.streamType,
                            streamId = it.streamId,
                            qualityId = mediaQuality.id
                        ).build()
                    },
                    detail.title,
                    detail.originalTitle,
                    detail.streamName,
                    qualityName = mediaQuality.name,
                    description = detail.resolvedPlot.orEmpty(),
                    poster = detail.resolvedPoster ?: Image.EMPTY
                ).apply {
                    // The action is assigned inside apply because PlaybackCreator needs the
                    // constructed Quality itself as its quality argument.
                    action = Quality.QualityAction.QualityActionFlow(
                        PlaybackCreator(
                            source = this@DetailToQualityCollector.source,
                            detail = detail,
                            quality = this,
                            vodQuality = mediaQuality
                        )
                    )
                }.also {
                    AppLog.log("** Quality ${it.identifier} / ${detail.streamName} / ${it.qualityName} created")
                }
            }
            // An empty upstream list is forwarded as an empty list rather than skipped.
            collector.emit(mapped)
        }
    }

}
