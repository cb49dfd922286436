package sports.individual

import sports.HeadInfo

/**
 * Results response: header info and the tour results
 */
data class GetResults constructor(
    val headInfo: HeadInfo,
    val tour: TourResult        // Tournament Results
)
