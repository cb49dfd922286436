package football

/**
 * State of a match. code() is the value of the feed's "status" field, name the constant name
 * stored with alarms (valueOf reads it back), ordinal() the position used by the match views
 * (3 upcoming with a kick-off time, 4 postponed).
 */
sealed class MatchStatus(val name: String, private val code: String, private val position: Int) {

    /** A match that has not started. */
    sealed class Scheduled(name: String, code: String, position: Int) : MatchStatus(name, code, position)
    object Upcoming : Scheduled("FIXTURE", "Fixture", 3)
    object Postponed : Scheduled("POSTPONED", "Postponed", 4), Resource

    /** A match under way, breaks and suspensions included. */
    sealed class InProgress(name: String, code: String, position: Int) : MatchStatus(name, code, position)
    object Live : InProgress("PLAYING", "Playing", 2)
    sealed class Break(name: String, code: String, position: Int) : InProgress(name, code, position)
    object HalfTime : Break("BREAK", "Break", 5)
    object Suspended : InProgress("SUSPEND", "Suspended", 6)

    /** A match that will not be played on. */
    sealed class Ended(name: String, code: String, position: Int) : MatchStatus(name, code, position)
    sealed class FullTime(name: String, code: String, position: Int) : Ended(name, code, position)
    object Finished : FullTime("PLAYED", "Played", 1)
    object Cancelled : Ended("CANCELLED", "Cancelled", 7), Resource

    object Unknown : MatchStatus("UNKNOWN", "", 0)

    /** A status shown by a label of its own rather than a time. */
    interface Resource

    fun code(): String = code

    fun ordinal(): Int = position

    /** Under way: being played, at a break or suspended. */
    val isLive: Boolean
        get() = this is InProgress

    @JvmName("checkLive")
    fun isLive(): Boolean = isLive

    val isInProgress: Boolean
        get() = this is InProgress

    @JvmName("checkInProgress")
    fun isInProgress(): Boolean = isInProgress

    val isActive: Boolean
        get() = this is InProgress

    /** The match clock is running. */
    val isTimed: Boolean
        get() = this === Live

    fun b(): Boolean = this is InProgress

    override fun toString(): String = name

    companion object {
        val PLAYED: MatchStatus get() = Finished
        val PLAYING: MatchStatus get() = Live
        val FIXTURE: MatchStatus get() = Upcoming
        val POSTPONED: MatchStatus get() = Postponed
        val SUSPEND: MatchStatus get() = Suspended
        val BREAK: MatchStatus get() = HalfTime
        val CANCELLED: MatchStatus get() = Cancelled
        val UNKNOWN: MatchStatus get() = Unknown

        private val all: List<MatchStatus>
            get() = listOf(Finished, Live, Upcoming, Postponed, Suspended, HalfTime, Cancelled, Unknown)

        /** Throws IllegalArgumentException for a name that is no status. */
        fun valueOf(name: String): MatchStatus =
            all.firstOrNull { it.name == name } ?: throw IllegalArgumentException("No MatchStatus $name")
    }
}
