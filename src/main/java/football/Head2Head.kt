/*
 * Pairs a HeadInfo header with LeagueData, printed under the GetHead2Head label.
 */
package football

import sports.HeadInfo

data class Head2Head(
    val headInfo:  HeadInfo,
    val head2head: LeagueData
) {
    override fun toString() = "GetHead2Head(headInfo=$headInfo, head2head=$head2head)"
}
