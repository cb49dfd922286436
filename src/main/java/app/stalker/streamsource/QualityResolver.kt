/*
 * Function value stored as a Quality's action. When invoked, it asks the VodStreamSource for a
 * playback flow for one episode at one quality, using context captured when the Quality was built.
 */
package app.stalker.streamsource

import tv.solvinia.molprovider.module.model.vod.StkVodEpisode
import tv.solvinia.molprovider.module.model.vod.StkVodQuality
import app.filter.Playback
import kotlinx.coroutines.flow.Flow
import tv.solvinia.stream.model.Detail
import tv.solvinia.stream.model.Episode
import tv.solvinia.stream.model.Quality
import tv.solvinia.stream.tmdb.response.SeasonDetailResponse
import app.tmdb.retriever.TMDbRetriever

internal class QualityResolver(
    private val resolver: VodStreamSource,
    private val detail: Detail,
    private val quality: Quality,
    private val seasonResult: TMDbRetriever.Result2<SeasonDetailResponse>?,
    private val stkEpisode: StkVodEpisode,
    private val episode: Episode,
    private val stkQuality: StkVodQuality,
) : () -> Flow<Playback> {
    override fun invoke(): Flow<Playback> {
        val seasonNumber = episode.seasonNumber
        // The episode id comes from the provider's episode number, not from the Episode model.
        val episodeId = stkEpisode.number
        // The model's episode name wins, and the provider name is used only when it is null.
        val title = episode.episodeName ?: stkEpisode.name
        return resolver.createPlaybackFlow(detail, quality, seasonResult, seasonNumber, episodeId, title, stkQuality)
    }
}
