/*
 * Turns each list emitted by a flow of provider VOD qualities into a list of Quality items for the
 * downstream collector. Collecting QualityFlow subscribes to the source through a
 * QualityMapCollector that shares the same detail, history, repository and optional episode. Every
 * Quality gets an identifier made from the fields of the history identifier plus its own quality
 * id, the detail's plot as description, and an action that holds a PlaybackInvoker for that
 * quality.
 */
package app.stalker.streamsource

import app.filter.StreamIdentifier
import app.log.AppLog
import app.tmdb.retriever.TMDbRetriever
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import tv.solvinia.molprovider.module.model.vod.StkVodQuality
import tv.solvinia.stream.model.Detail
import tv.solvinia.stream.model.History
import tv.solvinia.stream.model.Quality
import tv.solvinia.stream.tmdb.response.SeasonDetailResponse

class QualityFlow(
    private val qualityFlow: Flow<List<StkVodQuality>>,
    private val detail: Detail,
    private val history: History,
    private val repository: StalkerMultiSeriesStreamSource,
    private val episode: TMDbRetriever.Result2<SeasonDetailResponse>?,
) : Flow<List<Quality>> {

    override suspend fun collect(collector: FlowCollector<List<Quality>>) {
        // Nothing is read from qualityFlow until collect is called, and each call subscribes again
        // with a new mapping collector around the given downstream collector.
        qualityFlow.collect(QualityMapCollector(collector, detail, history, repository, episode))
    }

    /**
     * A [FlowCollector] that maps each emitted list of [StkVodQuality] to [Quality] items.
     */
    class QualityMapCollector(
        private val collector: FlowCollector<List<Quality>>,
        private val detail: Detail,
        private val history: History,
        private val repository: StalkerMultiSeriesStreamSource,
        private val episode: TMDbRetriever.Result2<SeasonDetailResponse>?,
    ) : FlowCollector<List<StkVodQuality>> {
        override suspend fun emit(value: List<StkVodQuality>) {
            // The whole list is mapped before one emit, so each source emission gives exactly one
            // downstream list of the same size, and an empty source list gives an empty list.
            collector.emit(value.map { q ->
                // Same identifier as the history, pointing at this quality.
                val historyIdentifier = history.identifier
                // Only the last argument changes per quality, so all qualities of one history
                // share protocol, host, server, category, stream type, stream, season and episode
                // ids.
                val qualityIdentifier = StreamIdentifier.Builder(
                    historyIdentifier.protocol,
                    historyIdentifier.host,
                    historyIdentifier.serverId,
                    historyIdentifier.categoryId,
                    historyIdentifier.streamType,
                    historyIdentifier.streamId,
                    historyIdentifier.seasonId,
                    historyIdentifier.episodeId,
                    q.id,
                ).build()

                // A null plot gives an empty description.
                Quality(
                    identifier = qualityIdentifier,
                    description = detail.resolvedPlot.orEmpty(),
                    qualityName = q.name,
                ).apply {
                    // The invoker is handed this Quality from inside apply, so it refers to the
                    // item it will play; episode may be null.
                    action = Quality.QualityAction.QualityActionFlow(PlaybackInvoker(repository, detail, this, episode, history, q))

                    AppLog.i(
                        "** Quality ${this.identifier} / ${this.container} / ${this.resolution} / ${history.episodeName} / ${this.qualityName} created"
                    )
                }
            })
        }
    }
}
