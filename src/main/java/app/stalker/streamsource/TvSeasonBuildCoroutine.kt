/*
 * Builds a SeasonItem from a Stalker TV content entity. Its id and order come from the keys chosen
 * by the entity's detected content type, and its season detail is fetched before the action is
 * set. The fetch action pairs a one-value flow holding the number of the entity's split episode
 * ids with a paged EpisodeFlow.
 */
package app.stalker.streamsource

import app.content.fetchSeasonDetail
import app.episode.EpisodeSource
import app.filter.SeasonItem
import app.log.AppLog
import app.mapper.DataMappers
import app.mapper.pagingFlow
import season.SeasonHandler
import kotlinx.coroutines.flow.flowOf
import tv.solvinia.molprovider.module.db.vod.content.VodContentEntity
import tv.solvinia.stream.model.Detail

class TvSeasonBuildCoroutine(
    private val detail: Detail,
    private val repository: StalkerTvStreamSource,
) {
    suspend operator fun invoke(entity: VodContentEntity): SeasonItem {
        val seasonId = DataMappers.detectContentType(entity).primaryKey(entity)
        // The secondary key must parse as an integer, or toInt throws. For example, "2" gives
        // order 2.
        val seasonOrder = DataMappers.detectContentType(entity).secondaryKey(entity).toInt()
        val seasonName = entity.vodName
        val tvSeason = SeasonItem(
            detail,
            seasonId,
            seasonOrder,
            seasonName,
            SeasonHandler()
        )
        val seasonDetail = fetchSeasonDetail(
            repository.tmdbRetriever,
            tvSeason.sortOrder,
            tvSeason.seasonNumber,
            tvSeason
        )
        tvSeason.action = SeasonItem.SeasonAction.FetchAction {
            EpisodeSource(
                flowOf(repository.splitEpisodeIds(entity).size),
                EpisodeFlow(
                    pagingFlow(TvEpisodeListProvider(repository, entity)),
                    repository,
                    tvSeason,
                    entity,
                    seasonDetail
                )
            )
        }
        AppLog.debug("** Season ${tvSeason.identifier} / ${tvSeason.airDate} / ${tvSeason.seasonName} created")
        return tvSeason
    }
}
