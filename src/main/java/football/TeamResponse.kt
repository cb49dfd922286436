/*
 * Pairs response head info with team details, and its text is labelled GetTeam.
 */
package football

import sports.HeadInfo

data class TeamResponse(
    val headInfo: HeadInfo,
    val team: TeamDetails,
) {
    override fun toString() = "GetTeam(headInfo=$headInfo, team=$team)"
}
