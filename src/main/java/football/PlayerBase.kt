package football

/**
 * Only teamId may be null; counts are kept as strings.
 */
abstract class PlayerBase(
    val position: String,
    val teamId: String?,
    val teamName: String,
    val teamShortName: String,
    val teamTlaName: String,
    val count: String,
    val countYellow: String,
    val countExpulsion: String,
) {
    /** The ranked stat's value (count) as the statistics screens read it. */
    val value: String get() = count
}
