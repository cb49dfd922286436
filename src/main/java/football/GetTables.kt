/*
 * Holds head info with table rounds, each given as a StatsGroup.
 */
package football

import sports.HeadInfo

data class GetTables(
    val headInfo: HeadInfo,
    val roundList: List<StatsGroup>,
)
