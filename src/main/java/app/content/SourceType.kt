package app.content

sealed class SourceType(val name: String) {
    object XtreamSource : SourceType("xtream")
    object PlaylistSource : SourceType("playlist")
    object StalkerSource : SourceType("stalker")
    object UnknownSource : SourceType("unknown")

    object SourceTypeParser {
        fun fromName(name: String): SourceType {
            return when (name) {
                "xtream" -> XtreamSource
                "playlist" -> PlaylistSource
                "stalker" -> StalkerSource
                else -> UnknownSource
            }
        }
    }
}
