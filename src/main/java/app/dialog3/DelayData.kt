package app.dialog3

/**
 * Pairs one delay type with its delay, which is changed in place.
 */
data class DelayData(
    val delayType: DelayType,  // DelayType을 저장
    var delay: Long
)
