/*
 * Holds head info together with the list of ranked players.
 */
package football

import sports.HeadInfo

data class GetRankingsPeople(
    val headInfo: HeadInfo,
    val peopleList: List<RankedPlayer>,
)
