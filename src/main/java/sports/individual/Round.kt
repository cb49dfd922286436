/*
 * Describes one round: its stage name, start and end times in local, UTC and Long forms, its
 * broadcasters, optional extra data, referees and contestants.
 */
package sports.individual

/**
 * contestants is a var, so the whole list can be replaced after construction, and roundExtra may
 * be null.
 */
data class Round constructor(
    val roundId: String,
    val nameType: NameType,     // e.g. RoundStage
    val type: String,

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

    val broadcasters: List<Broadcast>,

    val roundExtra: RoundExtra?,

    val referees: List<Any>,
    var contestants: List<Contestant>
)
