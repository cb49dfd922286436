/*
 * Pairs a HeadInfo header with one MatchesMatchSeason, printed under the GetMatchesMatch label.
 */
package football

import sports.HeadInfo

data class MatchesMatch(
        val headInfo: HeadInfo,
        val season: MatchesMatchSeason
) {
    override fun toString() = "GetMatchesMatch(headInfo=$headInfo, season=$season)"
}
