/*
 * Builds a single Playback for one movie quality, with option and history helpers keyed by the
 * quality identifier. It attaches an action that resolves the quality's cmd into play URLs, and
 * the returned flow emits that playback once.
 */
package app.stalker.streamsource

import app.filter.Playback
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flowOf
import logging.AppLog
import tv.solvinia.molprovider.module.model.vod.StkVodQuality
import tv.solvinia.stream.model.Detail
import tv.solvinia.stream.model.Quality

class PlaybackCreator(
    private val source: MovieStreamSource,
    private val detail: Detail,
    private val quality: Quality,
    private val vodQuality: StkVodQuality
) : () -> Flow<Playback> {
    override fun invoke(): Flow<Playback> {
        val cmd = vodQuality.cmd
        // source.entity!! throws if the source has no entity.
        val playback = Playback(
            detail, quality, source.persistenceManager.createOptionHelper(quality.identifier),
            source.persistenceManager.createMovieHistoryHelper(quality.identifier, source.entity!!)
        )

        playback.action = Playback.PlaybackAction.ActionPlaybackToUri(
            PlaybackUriFlowProvider(source, playback, cmd)
        )

        AppLog.logger.log("** Playback $playback created ** ")
        return flowOf(playback)
    }
}
