package football

/**
 * No field has a default, so every value must be supplied, including both millisecond timestamps.
 */
data class Round(
    val roundId: String,
    val name: String,
    val type: Int,
    val startDate: String,
    val startTime: String,
    val startDateUtc: String,
    val startTimeUtc: String,
    val startTimeMs: Long,
    val endDate: String,
    val endTime: String,
    val endDateUtc: String,
    val endTimeUtc: String,
    val endTimeMs: Long,
    val roundGroups: List<GroupKey>
)
