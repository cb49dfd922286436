package record

import app.filter.StreamIdentifier
import app.quavebex.TvSeriesFavoriteChannel
import tv.solvinia.molprovider.module.db.MolProvider
import tv.solvinia.stream.model.Detail
import tv.solvinia.stream.model.Stream

/**
 * For Xtream series: a favourite change on a series or one of its streams refreshes the
 * favourite-series preview row. A series counts as newly added while one of its stored favourite
 * seasons is flagged new (new_added) and the user has not confirmed it (user_confirm).
 */
class RecordListener : favorite.RecordListener, favorite.FavoriteListener {
    override fun onRecordFavorite(stream: Stream) {
        TvSeriesFavoriteChannel.sync(null)
    }

    override fun onFavoriteRecorded(detail: Detail) {
        TvSeriesFavoriteChannel.sync(null)
    }

    override suspend fun isNewlyAdded(stream: Stream): Boolean = hasNewSeason(stream.identifier)

    override suspend fun isNewlyAdded(detail: Detail): Boolean = hasNewSeason(detail.identifier)

    private fun hasNewSeason(identifier: StreamIdentifier): Boolean =
        MolProvider.getVodDatabase().vodFavoriteSeasonDao()
            .getSeasons(
                identifier.serverId,
                identifier.streamType.typeCode(),
                identifier.categoryId,
                identifier.streamId
            )
            .any { it.isNewAdded && !it.isUserConfirm }
}
