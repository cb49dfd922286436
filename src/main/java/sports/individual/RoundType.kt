package sports.individual

/**
 * Extra tabs of a motor sports round: the circuit view and the race week schedule.
 */
enum class RoundType {
    CIRCUIT,
    RACE_WEEK;

    companion object {
        /** The kind of a motor sports session, named as the feed names it. */
        fun fromName(name: String): NameType = object : NameType {
            override val title: String = name
        }
    }
}
