package app.mapper

/** Sign-in error texts for the FirebaseUI error codes. */
object LazyKt {
    @JvmStatic
    fun errorMessage(code: Int): String = when (code) {
        0 -> "Unknown error"
        1 -> "No internet connection"
        2 -> "Play Services update cancelled"
        3 -> "Developer error"
        4 -> "Provider error"
        else -> throw IllegalArgumentException("Unknown code: $code")
    }
}
