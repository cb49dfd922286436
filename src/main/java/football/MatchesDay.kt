/*
 * Pairs a HeadInfo header with a list of competitions; toString prints them under the
 * GetMatchesDay label, the list through its own toString.
 */
package football

import sports.HeadInfo

data class MatchesDay(
    val headInfo:     HeadInfo,
    val competitions: List<Competition>
) {
    override fun toString() = StringBuilder("GetMatchesDay(headInfo=").append(headInfo).append(", competitions=").append(competitions).append(')').toString()
}
