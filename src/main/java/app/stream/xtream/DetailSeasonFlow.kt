/*
 * Turns a paging stream of season info into a paging stream of SeasonItem values for one detail.
 * Collecting it wraps the caller's collector in DetailSeasonCollector, which maps every item of
 * each upstream emission as it arrives. Each season item has its season detail fetched during
 * mapping. It also gets an action that, when run, builds the episode collection from that season's
 * episodes and the fetched result.
 */
package app.stream.xtream

import app.content.SeasonDetailFetcher
import app.mapper.mapItems
import app.mapper.pagingFlow
import episode.EpisodeCollection
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import logging.AppLog
import app.filter.SeasonItem
import androidx.paging.PagingData
import season.SeasonHandler
import tv.solvinia.molprovider.module.db.vod.content.VodContentEntity
import tv.solvinia.molprovider.module.model.vod.XtcVodSeasonInfo
import tv.solvinia.stream.model.Detail
import kotlinx.coroutines.flow.flowOf

class DetailSeasonFlow(
    private val upstream: Flow<PagingData<XtcVodSeasonInfo>>,
    private val detail: Detail,
    private val source: XtreamTvStreamSource,
    private val entity: VodContentEntity
) : Flow<PagingData<SeasonItem>> {

    override suspend fun collect(collector: FlowCollector<PagingData<SeasonItem>>) {
        // A new collector is made for each collect call, so separate collections share no state,
        // and nothing happens until the flow is collected.
        upstream.collect(DetailSeasonCollector(collector, detail, source, entity))
    }

    class DetailSeasonCollector(
        private val downstream: FlowCollector<PagingData<SeasonItem>>,
        private val detail: Detail,
        private val source: XtreamTvStreamSource,
        private val entity: VodContentEntity
    ) : FlowCollector<PagingData<XtcVodSeasonInfo>> {
        override suspend fun emit(value: PagingData<XtcVodSeasonInfo>) {
            downstream.emit(value.mapItems {
                val seasonItem = SeasonItem(
                    detail,
                    // an empty season id falls back to the season number
                    seasonId = identifier@{
                        if (it.id.isEmpty()) it.seasonNumber.toString()
                        else it.id
                    }(),
                    seasonNumber = it.seasonNumber,
                    seasonName = it.name,
                    fallbackPosterPath = it.cover,
                    handler = SeasonHandler()
                )

                // Runs once for each season as it is mapped, before the action exists; the action
                // captures this result and passes it to the episode flow.
                val result = SeasonDetailFetcher.fetch(
                    source.tmdbRetriever, seasonItem.sortOrder, seasonItem.seasonNumber, seasonItem
                )
                seasonItem.action = SeasonItem.SeasonAction.FetchAction {
                    EpisodeCollection(
                        flowOf(
                            it.episodeList?.size ?: 0
                        ),
                        SeasonEpisodeFlow(
                            pagingFlow(provider = SortedEpisodeListProvider(it)),
                            source, seasonItem, entity, it, result
                        )
                    )
                }

                AppLog.debug("** Season ${seasonItem.identifier} / ${seasonItem.airDate} / ${seasonItem.seasonName} created")

                seasonItem
            })
        }

    }
}
