package sports.individual

import sports.HeadInfo

/**
 * Rankings response: header info and the ranking
 */
data class GetRankings constructor(
    val headInfo: HeadInfo,
    val ranking: Ranking     // Ranking Info
)
