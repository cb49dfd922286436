/*
 * Builds a SeasonItem for the detail's stream from a sort order, loads its season data through the
 * source's tmdbRetriever, and attaches a fetch action. SeasonDetailMapper then produces the
 * episodes from that already loaded result when the action runs.
 */
package app.stalker.streamsource

import app.content.loadSeason
import app.filter.SeasonItem
import season.SeasonHandler
import app.util.suppress.AppLog
import tv.solvinia.stream.model.Detail

internal class SeasonFlowCoroutine(
    private val source: StalkerFlatSeriesStreamSource,
    private val detail: Detail
) : suspend (String) -> SeasonItem {
    override suspend fun invoke(sortOrder: String): SeasonItem {
        val season = SeasonItem(
            detail,
            detail.identifier.streamId,
            -1,
            sortOrder,
            SeasonHandler()
        )
        // Uses the season's own fields as inputs, so this call must follow the SeasonItem's
        // creation.
        val seasonResult = source.tmdbRetriever.loadSeason(
            season.sortOrder,
            season.seasonNumber,
            season
        )
        // Set after loading, so the mapper receives the finished result.
        season.action = SeasonItem.SeasonAction.FetchAction(SeasonDetailMapper(source, season, seasonResult))
        AppLog.log("** Season ${season.identifier} / ${season.airDate} / ${season.seasonName} created")
        return season
    }
}
