/*
 * Holds head info alongside a teamList whose entries are PlayerStats values.
 */
package football

import sports.HeadInfo

data class GetRankingsTeam(
    val headInfo: HeadInfo,
    val teamList: List<PlayerStats>,
)
