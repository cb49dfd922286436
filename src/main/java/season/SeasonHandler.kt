package season

import app.filter.SeasonItem
import fetch.FetchResult
import handler.ItemHandler
import tv.solvinia.molprovider.module.db.MolProvider

/**
 * The handler a season item is built with. It reads and confirms the season's "new episodes" mark
 * in the stored favourite seasons (favorite_season), keyed by the season's series and number.
 */
class SeasonHandler : ItemHandler {

    /** Null when no favourite season is stored for this season (the series is no favourite). */
    override suspend fun isNewlyAdded(season: SeasonItem): Boolean? {
        val identifier = season.identifier
        val stored = MolProvider.getVodDatabase().vodFavoriteSeasonDao().findSeason(
            identifier.categoryId,
            identifier.serverId,
            identifier.streamType.typeCode(),
            identifier.streamId,
            season.seasonNumber
        ) ?: return null
        return stored.isNewAdded && !stored.isUserConfirm
    }

    /** Sets user_confirm on the stored season; nothing is fetched, so the result is null. */
    override suspend fun confirm(season: SeasonItem): FetchResult? {
        val identifier = season.identifier
        MolProvider.getVodDatabase().vodFavoriteSeasonDao().insertSeason(
            identifier.categoryId,
            identifier.serverId,
            identifier.streamType.typeCode(),
            identifier.streamId,
            season.seasonNumber
        )
        return null
    }
}
