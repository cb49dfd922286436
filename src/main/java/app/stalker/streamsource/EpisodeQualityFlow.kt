/*
 * Maps each list of StkVodQuality emitted upstream into a list of Quality models for one episode.
 * Collecting this flow collects `upstream` through a QualityCollector. Each upstream list becomes
 * exactly one downstream emission of the same length and order. Each Quality copies the episode's
 * identifier fields and adds the quality id in the last slot. Its action holds a QualityResolver
 * that captures the source, detail, season result and both episode forms, so the playback flow is
 * made only when the action runs.
 */
package app.stalker.streamsource

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import logging.AppLog
import app.filter.StreamIdentifier
import app.tmdb.retriever.TMDbRetriever
import tv.solvinia.molprovider.module.model.vod.StkVodEpisode
import tv.solvinia.molprovider.module.model.vod.StkVodQuality
import tv.solvinia.stream.model.Detail
import tv.solvinia.stream.model.Episode
import tv.solvinia.stream.model.Image
import tv.solvinia.stream.model.Quality
import tv.solvinia.stream.tmdb.response.SeasonDetailResponse

internal class EpisodeQualityFlow(
    private val upstream: Flow<List<StkVodQuality>>,
    private val episode: Episode,
    private val source: VodStreamSource,
    private val detail: Detail,
    private val seasonResult: TMDbRetriever.Result2<SeasonDetailResponse>?,
    private val stkEpisode: StkVodEpisode,
) : Flow<List<Quality>> {

    /**
     * Every collect starts a fresh upstream collection, and no mapped list is kept between
     * collectors.
     */
    override suspend fun collect(collector: FlowCollector<List<Quality>>) {
        upstream.collect(QualityCollector(collector, episode, source, detail, seasonResult, stkEpisode))
    }

    private class QualityCollector(
        private val downstream: FlowCollector<List<Quality>>,
        private val episode: Episode,
        private val source: VodStreamSource,
        private val detail: Detail,
        private val seasonResult: TMDbRetriever.Result2<SeasonDetailResponse>?,
        private val stkEpisode: StkVodEpisode,
    ) : FlowCollector<List<StkVodQuality>> {

        override suspend fun emit(value: List<StkVodQuality>) {
            // An empty upstream list maps to an empty list, which is still emitted downstream.
            val list = value.map { stkQuality ->
                val id = stkQuality.id
                val name = stkQuality.name
                // The builder takes arguments by position, so their order must match its
                // parameters. The quality id goes after the episode id.
                val streamIdentifier = StreamIdentifier.StreamIdentifierBuilder(
                    episode.identifier.protocol,
                    episode.identifier.host,
                    episode.identifier.serverId,
                    episode.identifier.categoryId,
                    episode.identifier.streamType,
                    episode.identifier.streamId,
                    episode.identifier.seasonId,
                    episode.identifier.episodeId,
                    id,
                ).build2()

                // A null still path becomes an Image with an empty uri, and a null overview
                // becomes an empty description, so Quality never gets nulls here.
                val image = Image(uri = episode.stillPath ?: "")
                val overview = episode.overview ?: ""

                val quality = Quality(
                    identifier = streamIdentifier,
                    resolution = episode.seasonName,
                    qualityName = name,
                    description = overview,
                    poster = image,
                )
                quality.action = Quality.QualityAction.QualityActionFlow(
                    QualityResolver(source, detail, quality, seasonResult, stkEpisode, episode, stkQuality)
                )
                AppLog.logger.debug("** Quality ${quality.identifier} / ${episode.seasonName} / ${quality.resolution} / ${quality.qualityName} / ${episode.episodeName} created")
                quality
            }

            // The whole mapped list is emitted at once, and this suspends until the downstream
            // collector has handled it.
            downstream.emit(list)
        }
    }
}
