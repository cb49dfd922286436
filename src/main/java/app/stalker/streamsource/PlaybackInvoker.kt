/*
 * Holds everything needed to build a playback flow and hands the work to
 * VodStreamSource.createPlaybackFlow only when invoked. As a function object it can be passed on
 * and called later, and each call builds a new flow. The season number, episode number and episode
 * id are read from the history when invoke runs, not when the object is built.
 */
package app.stalker.streamsource

import app.filter.Playback
import app.tmdb.retriever.TMDbRetriever
import kotlinx.coroutines.flow.Flow
import tv.solvinia.molprovider.module.model.vod.StkVodQuality
import tv.solvinia.stream.model.Detail
import tv.solvinia.stream.model.History
import tv.solvinia.stream.model.Quality
import tv.solvinia.stream.tmdb.response.SeasonDetailResponse

class PlaybackInvoker(
    private val owner: VodStreamSource,
    private val detail: Detail,
    private val quality: Quality,
    private val seasonResult: TMDbRetriever.Result2<SeasonDetailResponse>?,
    private val history: History,
    private val vodQuality: StkVodQuality,
) : () -> Flow<Playback> {
    override fun invoke(): Flow<Playback> {
        return owner.createPlaybackFlow(
            detail,
            quality,
            seasonResult,
            history.seasonNumber,
            history.episodeNumber,
            history.identifier.episodeId,
            vodQuality
        )
    }
}
