/*
 * Pairs shared head info with one season of ranked match rounds.
 */
package football

import sports.HeadInfo

data class GetMatchesRanking(
    val headInfo: HeadInfo,
    val season: MatchesRankingSeason,
)
