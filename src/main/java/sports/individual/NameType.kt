package sports.individual

/**
 * The kind of a round (RoundStage): its display name and its title.
 */
interface NameType {
    val displayName: String
    val title: String
}
