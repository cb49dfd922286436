/*
 * Holds one competition round: its id, name and RoundType, its start and end as local and UTC date
 * and time strings plus millisecond values, and its groups.
 */
package football

data class SeasonRound(
    val roundId: String,
    val name: String,
    val type: RoundType,
    val startDate: String,
    val startTime: String,
    val startDateUTC: String,
    val startTimeUTC: String,
    val startTimeMs: Long,
    val endDate: String,
    val endTime: String,
    val endDateUTC: String,
    val endTimeUTC: String,
    val endTimeMs: Long,
    val groups: List<GroupKey>
)
