package sports.individual

/**
 * The kind of a round (RoundStage, UnknownSportsType, a motor sports session): one shape with
 * its display name, title and logo.
 */
typealias NameType = NamedSeasonItem
