/*
 * Builds one Playback for a movie detail and returns it as a one-element flow. The Playback gets
 * an option helper keyed by the detail identifier and a movie history helper, and its action
 * resolves a URI through PlaybackCreateLambda.
 */
package app.stream.xtream

import androidx.appcompat.app.StreamHelperFactory
import app.filter.Playback
import app.log.AppLog
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flowOf
import tv.solvinia.molprovider.module.db.vod.content.VodContentEntity
import tv.solvinia.stream.model.Detail
import tv.solvinia.stream.repository.persistence.helper.MovieHistoryHelperImpl

internal class PlaybackSetupLambda(
    private val source: XtreamMovieStreamSource,
    private val detail: Detail,
    private val entity: VodContentEntity,
) : suspend () -> Flow<Playback> {

    override suspend fun invoke(): Flow<Playback> {
        val optionHelper = StreamHelperFactory.createOptionHelper(detail.identifier)
        return Playback(
            detail,
            optionHelper,
            MovieHistoryHelperImpl(
                detail.identifier,
                entity,
                detail
            )
        ).also { playback ->
            playback.action = Playback.PlaybackAction.ActionPlaybackToUri(
                PlaybackCreateLambda(source, playback)
            )
        }.also { playback ->
            AppLog.instance.log("** Playback $playback created ** ")
        }.let { playback -> flowOf(playback) }
    }
}
