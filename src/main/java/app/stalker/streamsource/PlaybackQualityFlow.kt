/*
 * Turns each list of stream qualities for a Stalker episode into one Playback for that episode,
 * set to play through MultiSeriesPlaybackFlowSupplier at the chosen quality. collect wraps the
 * downstream collector in Collector, so each list the upstream emits produces exactly one
 * Playback, in the same order. Nothing is emitted until the upstream emits.
 */
package app.stalker.streamsource

import app.filter.Playback
import app.filter.StreamIdentifier
import app.tmdb.retriever.TMDbRetriever
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import tv.solvinia.molprovider.module.model.vod.StkVodEpisode
import tv.solvinia.molprovider.module.model.vod.StkVodQuality
import tv.solvinia.stream.repository.persistence.helper.OptionHelperImpl
import tv.solvinia.stream.repository.persistence.helper.StalkerMultiTvHistoryHelperImpl
import tv.solvinia.stream.tmdb.response.SeasonDetailResponse

internal class PlaybackQualityFlow(
    private val upstream: Flow<List<StkVodQuality>>,
    private val item: Playback,
    private val episode: StkVodEpisode,
    private val repo: VodStreamSource,
    private val option: StreamIdentifier,
    private val seasonRequest: TMDbRetriever.Result2<SeasonDetailResponse>?,
) : Flow<Playback> {
    override suspend fun collect(collector: FlowCollector<Playback>) {
        upstream.collect(Collector(collector, item, episode, repo, option, seasonRequest))
    }

    private class Collector(
        private val downstream: FlowCollector<Playback>,
        private val item: Playback,
        private val episode: StkVodEpisode,
        private val repo: VodStreamSource,
        private val option: StreamIdentifier,
        private val seasonRequest: TMDbRetriever.Result2<SeasonDetailResponse>?,
    ) : FlowCollector<List<StkVodQuality>> {
        override suspend fun emit(value: List<StkVodQuality>) {
            // The chosen quality is the one whose id matches item.streamInfo.qualityId, or else
            // the last in the list. For example, with ids [10, 20, 30] and a stored id of 20, it
            // picks 20; with a stored id of 99, it picks 30. An empty list makes last() throw
            // NoSuchElementException.
            val options = value
            // Prefer the quality already chosen for the source, else fall back to the last one
            val quality =
                options.find { it.id == item.streamInfo.qualityId } ?: options.last()

            val optionHelper: OptionHelperImpl = repo.persistenceManager.createOptionHelper(option)
            // repo.entity must be set before collecting, or the !! throws. The history helper is
            // keyed by the item's season number and the episode's number and name.
            val historyHelper = repo.persistenceManager
                .createStalkerMultiTvHistoryHelper(option, repo.entity!!, item.seasonNumber, episode.number, episode.name)
            val epSource = Playback(item,
                episode.id,
                quality.id,
                episode.number,
                episode.name,
                "",
                "",
                optionHelper,
                historyHelper)
            // The TMDb season detail is applied only when one was passed in; otherwise the
            // Playback keeps the values its constructor set.
            if (seasonRequest != null) {
                epSource.applyExternalEpisode(seasonRequest)
            }
            // The action is set last, so the supplier receives the finished episode source along
            // with the quality picked above.
            epSource.action =
                Playback.PlaybackAction.ActionPlaybackToUri(MultiSeriesPlaybackFlowSupplier(repo, epSource, quality))

            downstream.emit(epSource)
        }
    }
}
