package sports.individual

/**
 * A golf contestant's state in the tournament, from the feed's contestant "status".
 */
enum class ContestantStatus {
    UNKNOWN,
    NOT_STARTED,
    ACTIVE,
    STARTED,
    BETWEEN_ROUNDS,
    WITH_DRAWN,
    COMPLETE,
    CUT,
}
