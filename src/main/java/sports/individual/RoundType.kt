package sports.individual

/**
 * Extra tabs of a motor sports round: the circuit view and the race week schedule.
 */
enum class RoundType {
    CIRCUIT,
    RACE_WEEK,
}
