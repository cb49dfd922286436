/*
 * Names the source kinds as singleton subtypes; the companion fromName delegates to
 * SourceTypeParser.
 */
package app.content

sealed class SourceType(val name: String) {
    /** This same source type, for callers that read it as a field. */
    val instance: SourceType get() = this

    object XtreamSource : SourceType("xtream")
    object PlaylistSource : SourceType("playlist")
    object StalkerSource : SourceType("stalker")
    object UnknownSource : SourceType("unknown")

    object SourceTypeParser {
        fun fromName(name: String): SourceType {
            // Matching is exact and case-sensitive; any other name, including "Xtream", yields
            // UnknownSource, whose name is "unknown" rather than the input.
            return when (name) {
                "xtream" -> XtreamSource
                "playlist" -> PlaylistSource
                "stalker" -> StalkerSource
                else -> UnknownSource
            }
        }
    }

    companion object {
        @JvmStatic
        fun fromName(name: String): SourceType = SourceTypeParser.fromName(name)
    }
}
