package playlist.policy

import app.filter.Playback
import kotlinx.coroutines.flow.flowOf
import tv.solvinia.molprovider.module.db.vod.content.VodContentEntity
import tv.solvinia.stream.model.Detail
import tv.solvinia.stream.repository.persistence.helper.MovieHistoryHelperImpl

/**
 * The primary action of a playlist movie: one playback whose URI is the row's stored vodId, which
 * for a playlist is the play URL itself.
 */
internal class DetailLoader(
    private val provider: DetailProvider,
    private val detail: Detail,
    private val entity: VodContentEntity,
) {
    operator fun invoke(): Detail.PrimaryAction = Detail.PrimaryAction.DeepLinkAction {
        val playback = Playback(
            detail,
            provider.helpers.createOptionHelper(detail.identifier),
            MovieHistoryHelperImpl(detail.identifier, entity, detail)
        )
        playback.action = Playback.PlaybackAction.ActionPlaybackToUri { flowOf(entity.vodId) }
        flowOf(playback)
    }
}
