/*
 * Supplies one fallback NamedSeasonItem whose title is its label and logo its id.
 */
package sports.individual

internal enum class UnknownSportsType(val id: String, private val label: String) : NamedSeasonItem {
    UNKNOWN("unknown","Unknown");
    override val title get() = label
    override val logo get() = id

}
