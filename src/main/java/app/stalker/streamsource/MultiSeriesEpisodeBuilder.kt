/*
 * Turns one stalker episode record into an Episode model for a season, as the mapping step that
 * PagingData applies to each episode. The episode identifier copies the season identifier and adds
 * the episode id. A history helper is built from that identifier with the source entity, season
 * number, episode number and name. The episode takes TMDb season data when seasonResult is
 * present, and gets a QualitiesAction whose provider builds a new EpisodeQualityFlow each time it
 * is invoked.
 */
package app.stalker.streamsource

import app.filter.SeasonItem
import app.filter.StreamIdentifier
import kotlinx.coroutines.flow.Flow
import logging.AppLog
import tv.solvinia.molprovider.module.model.vod.StkVodQuality
import tv.solvinia.stream.model.Quality
import app.tmdb.retriever.TMDbRetriever
import kotlinx.coroutines.flow.callbackFlow
import protocol.StreamProtocol
import tv.solvinia.molprovider.module.model.vod.StkVodEpisode
import tv.solvinia.stream.model.Detail
import tv.solvinia.stream.model.Episode
import tv.solvinia.stream.tmdb.response.SeasonDetailResponse

class MultiSeriesEpisodeBuilder(
    private val detail: Detail,
    private val season: SeasonItem,
    private val streamSource: VodStreamSource,
    private val seasonResult: TMDbRetriever.Result2<SeasonDetailResponse>?
) : suspend (StkVodEpisode) -> Episode {
    override suspend fun invoke(episodeData: StkVodEpisode): Episode {
        val source = streamSource
        val persistenceManager = source.persistenceManager
        val episodeIdentifier = season.identifier.run {
            StreamIdentifier.StreamIdentifierBuilder(
                protocol = protocol,
                serverId = serverId,
                categoryId = categoryId,
                streamType = streamType,
                streamId = streamId,
                seasonId = seasonId,
                episodeId = episodeData.id
            ).build2()
        }
        // source.entity!! throws here if the source has no entity, before the protocol check below
        // is reached.
        val historyHelper = persistenceManager.createStalkerMultiTvHistoryHelper(
            episodeIdentifier, source.entity!!, season.seasonNumber, episodeData.number, episodeData.name
        )
        // Only Stalker season identifiers pass; any other protocol throws IllegalArgumentException
        // after the identifier and history helper are already built.
        require(season.identifier.protocol == StreamProtocol.Stalker)

        val episode = Episode.EpisodeFactory.fromStalkerEpisode(season, episodeData.id, episodeData.number, episodeData.name, historyHelper).apply {
            seasonResult?.let {
                updateFromSeasonDetail(it)
            }
            action = Episode.Action.QualitiesAction(
                EpisodeFlowProvider(
                    streamSource, detail, this, episodeData, seasonResult
                )
            )

            AppLog.logger.log("** Episode $identifier / $seasonOverview / $seasonName / $episodeName created")
        }

        return episode
    }

    private class EpisodeFlowProvider(
        private val streamSource: VodStreamSource,
        private val detail: Detail,
        private val episode: Episode,
        private val episodeData: StkVodEpisode,
        private val seasonResult: TMDbRetriever.Result2<SeasonDetailResponse>?
    ) : () -> Flow<List<Quality>> {
        override fun invoke(): Flow<List<Quality>> {
            // The inner callbackFlow runs QualityListFlow for this episode's identifier only when
            // EpisodeQualityFlow collects it.
            return EpisodeQualityFlow(
                callbackFlow<List<StkVodQuality>> { QualityListFlow(episode.identifier, streamSource).invoke(this) },
                episode,
                streamSource,
                detail,
                seasonResult,
                episodeData
            )
        }
    }
}
