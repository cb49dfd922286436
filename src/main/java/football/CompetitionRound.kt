package football

import sports.SportsDefaultCache

/**
 * Only id and name reach FavoriteItem, and the favorite flag always starts false.
 */
class CompetitionRound(
    id: String,
    name: String,
    type: String,
    gender: String,
    countryId: String,
    val label: String,
    round: String,
    val items: List<PlayerSummary>,
    val playedLength: Int
) : SportsDefaultCache.FavoriteItem(id, name, false) {
    constructor() : this("", "", "", "", "", "", "", mutableListOf(), 0)

    /** The id and seasons under the names the cache and view model read them by. */
    val competitionId: String get() = id
    val seasons: List<PlayerSummary> get() = items
}
