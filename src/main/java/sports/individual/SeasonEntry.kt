/*
 * Favorite-list item for a season that can also carry its tour season data.
 */
package sports.individual

import sports.SportsDefaultCache

class SeasonEntry(id: String, name: String, val extra: TourSeason?) :
    SportsDefaultCache.FavoriteItem(id, name, false)
