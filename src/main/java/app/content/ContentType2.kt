/*
 * Maps content-type names to singleton subtypes and each subtype to an integer code. The companion
 * fromName only delegates to ContentTypeParser, which matches names exactly and sends any unlisted
 * name to UnknownContent.
 */
package app.content

sealed class ContentType2(val name: String) {
    /** This same type, for callers that read it as a field. */
    val instance: ContentType2 get() = this

    object MovieContent : ContentType2("movie")
    object LiveContent : ContentType2("live")
    object CatchupContent : ContentType2("catchup")
    object EmptyContent2 : ContentType2("")
    object UnknownContent : ContentType2("unknown")
    object RecordingContent : ContentType2("recording")

    object ContentTypeParser {
        fun fromName(name: String): ContentType2 {
            // Both "" and "tv" give EmptyContent2, so parsing "tv" does not keep that name.
            return when (name) {
                "movie" -> MovieContent
                "live" -> LiveContent
                "catchup" -> CatchupContent
                "", "tv" -> EmptyContent2
                "recording" -> RecordingContent
                else -> UnknownContent
            }
        }
    }

    companion object {
        @JvmStatic
        fun fromName(name: String): ContentType2 = ContentTypeParser.fromName(name)
    }

    /**
     * Exhaustive over the six subtypes; e.g. fromName("live").typeCode() is 4 and unknown names
     * give -1.
     */
    fun typeCode(): Int {
        return when (this) {
            is MovieContent -> 0
            is EmptyContent2 -> 1
            is CatchupContent -> 2
            is RecordingContent -> 3
            is LiveContent -> 4
            is UnknownContent -> -1
        }
    }
}
