/*
 * Turns an episode number within a season into an Episode that carries its own identifier, a
 * history helper and a details action that builds its playback.
 */
package app.stalker.streamsource

import androidx.appcompat.app.StreamHelperFactory
import app.filter.SeasonItem
import app.filter.StreamIdentifier
import app.log.AppLog
import app.tmdb.retriever.TMDbRetriever
import tv.solvinia.molprovider.module.db.vod.content.VodContentEntity
import tv.solvinia.stream.model.Episode
import tv.solvinia.stream.tmdb.response.SeasonDetailResponse

class SeasonToEpisodeFlow(private val source: StalkerTvStreamSource, private val episodeInfo: SeasonItem, private val entity: VodContentEntity, private val seasonCallback: TMDbRetriever.Result2<SeasonDetailResponse>?) {

    suspend operator fun invoke(episodeNumber: String): Episode {
        // Copies every field of the season's identifier and swaps in only the given episode number
        // as episodeId.
        val nativeStream = StreamIdentifier.Builder(protocol = episodeInfo.identifier.protocol, serverId = episodeInfo.identifier.serverId, categoryId = episodeInfo.identifier.categoryId, streamType = episodeInfo.identifier.streamType, streamId = episodeInfo.identifier.streamId, seasonId = episodeInfo.identifier.seasonId, episodeId = episodeNumber).build()
        // A non-numeric number falls back to 1 for the history helper, so "7" gives 7 and "7a"
        // gives 1. source.entity must be set, or this throws.
        val episode = Episode.EpisodeFactory.fromEpisodeNumber(episodeInfo, episodeNumber, StreamHelperFactory.createStalkerTvHistoryHelper(nativeStream, source.entity!!, this.entity, episodeNumber.toIntOrNull() ?: 1))
        seasonCallback?.let { episode.updateFromSeasonDetail(it) }

        // The action is passed as a lambda, so no playback is created until the action runs.
        episode.action = Episode.Action.DetailsAction { source.createPlayback(episode, seasonCallback, this.entity) }
        AppLog.debug("** Episode ${episode.identifier} / ${episode.seasonOverview} / ${episode.seasonName} / ${episode.episodeName} created")
        return episode
    }
}
