/*
 * Builds the single Playback shown as a movie's primary action and returns it as a flow with one
 * item.
 */
package app.stalker.streamsource

import app.filter.Playback
import app.log.AppLog
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flowOf
import tv.solvinia.stream.model.Detail
import tv.solvinia.stream.repository.persistence.helper.MovieHistoryHelperImpl

internal class DetailPrimaryActionMovie(
    private val source: StalkerMovieStreamSource,
    private val targetDetail: Detail
) {
    suspend operator fun invoke(): Flow<Playback> {
        val identifier = targetDetail.identifier
        val optionHelper = source.persistenceManager.createOptionHelper(identifier)
        // Throws NullPointerException when source.entity is null.
        val historyHelper = MovieHistoryHelperImpl(identifier, source.entity!!, targetDetail)
        val playback = Playback(targetDetail, optionHelper, historyHelper)

        val supplier = PlaybackFlowSupplier(source, playback)
        // The action is set only after construction because the supplier needs the playback it
        // will be attached to.
        playback.action = Playback.PlaybackAction.ActionPlaybackToUri(supplier)

        AppLog.i("** Playback $playback created ** ")
        return flowOf(playback)
    }
}
