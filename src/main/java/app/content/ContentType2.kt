package app.content

sealed class ContentType2(val name: String) {
    object MovieContent : ContentType2("movie")
    object LiveContent : ContentType2("live")
    object CatchupContent : ContentType2("catchup")
    object EmptyContent2 : ContentType2("")
    object UnknownContent : ContentType2("unknown")
    object RecordingContent : ContentType2("recording")

    object ContentTypeParser {
        fun fromName(name: String): ContentType2 {
            return when (name) {
                "movie" -> MovieContent
                "live" -> LiveContent
                "catchup" -> CatchupContent
                "" -> EmptyContent2
                "recording" -> RecordingContent
                else -> UnknownContent
            }
        }
    }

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
