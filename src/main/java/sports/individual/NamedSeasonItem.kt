package sports.individual

/**
 * Shared shape for items that carry a title and logo string. A round kind also has a display
 * name, which is its title unless it says otherwise; a kind without a logo has an empty one.
 */
interface NamedSeasonItem {
    val title: String
    val logo: String get() = ""
    val displayName: String get() = title
}
