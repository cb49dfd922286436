package sports.individual

/**
 * A driver's state in a race, from the feed's contestant "status"; kept as RaceContestant.status.
 */
object RaceStatus {
    const val UNKNOWN = 0
    const val ON_TRACK = 1
    const val RETIRED = 2
    const val LAP = 3
    const val DSQ = 4
    const val DNS = 5
    const val DNF = 6
}
