/*
 * Turns an episode number within a season into an Episode model. `build` makes a stream identifier
 * from the season's identifier fields plus the episode number, and attaches a helper from
 * StreamHelperFactory tied to the source entity. It fills in details from the season lookup result
 * when one is present. It then sets a details action whose provider asks `flatSource` for a
 * playback flow only when that action is invoked.
 */
package app.stalker.streamsource

import androidx.appcompat.app.StreamHelperFactory
import logging.AppLog
import app.filter.SeasonItem
import app.filter.StreamIdentifier
import app.filter.Playback
import app.tmdb.retriever.TMDbRetriever
import kotlinx.coroutines.flow.Flow
import tv.solvinia.stream.model.Episode
import tv.solvinia.stream.tmdb.response.SeasonDetailResponse

internal class EpisodeBuilder(
    private val flatSource: StalkerVodStreamSource,
    private val seasonDescriptor: SeasonItem,
    private val seasonResult: TMDbRetriever.Result2<SeasonDetailResponse>?,
) {

    fun build(episodeNumber: String): Episode {
        // host and the remaining fields keep their defaults
        val identifier = StreamIdentifier.StreamIdentifierBuilder(
            protocol = seasonDescriptor.identifier.protocol,
            serverId = seasonDescriptor.identifier.serverId,
            categoryId = seasonDescriptor.identifier.categoryId,
            streamType = seasonDescriptor.identifier.streamType,
            streamId = seasonDescriptor.identifier.streamId,
            seasonId = seasonDescriptor.identifier.seasonId,
            episodeId = episodeNumber,
        ).build2()

        // `toInt` throws NumberFormatException for non-numeric input such as "3a". "03" gives 3,
        // while the identifier above keeps the string "03".
        val episodeId = episodeNumber.toInt()
        // `entity!!` throws if the source's entity is still null, so the entity must be set before
        // any episode is built.
        val helper = StreamHelperFactory.createStalkerFlatTvHistoryHelper(identifier, flatSource.entity!!, episodeId)
        val episode = Episode.EpisodeFactory.fromEpisodeNumber(seasonDescriptor, episodeNumber, helper)

        // With no season result, the episode keeps only what the factory derived from the season
        // descriptor and number.
        seasonResult?.let { episode.updateFromSeasonDetail(it) }

        episode.action = Episode.Action.DetailsAction(
            EpisodeDetailProvider(flatSource, episode, seasonResult)
        )

        AppLog.logger.debug("** Episode ${episode.identifier} / ${episode.seasonOverview} / ${episode.seasonName} / ${episode.episodeName} created")
        return episode
    }

    /**
     * Adapts the source to a function value. Each invoke calls `buildPlaybackFlow` again, so
     * nothing is cached between calls.
     */
    private class EpisodeDetailProvider(
        private val flatSource: StalkerVodStreamSource,
        private val episode: Episode,
        private val seasonResult: TMDbRetriever.Result2<SeasonDetailResponse>?,
    ) : () -> Flow<Playback> {
        override fun invoke(): Flow<Playback> {
            return flatSource.buildPlaybackFlow(episode, seasonResult)
        }
    }
}
