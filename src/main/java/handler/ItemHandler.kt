package handler

import app.filter.SeasonItem
import fetch.FetchResult

/** What a list item (a season of a series) carries to handle it. */
interface ItemHandler {
    /** Whether the season has new episodes not yet confirmed; null when nothing is stored for it. */
    suspend fun isNewlyAdded(season: SeasonItem): Boolean?

    /** Records that the user has seen the season's new episodes. */
    suspend fun confirm(season: SeasonItem): FetchResult?
}
