package sports.individual

import sports.HeadInfo

/**
 * Tour season tables response: header info and the total ranking
 */
data class GetTourSeasonTables constructor(
    val headInfo: HeadInfo,
    val totalRanking: List<TourSeasonRanking>
)
