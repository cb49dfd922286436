package sports.individual

/**
 * Shared shape for items that carry a title and logo string.
 */
interface NamedSeasonItem {
    val title: String
    val logo: String
}
