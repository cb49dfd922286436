package app.servertype

/**
 * Server type ids of the live screens: 2 portal, 3 Xtream codes, 4 stalker, 5 playlist, 6 tuner.
 */
fun Int.isValidServerType(): Boolean = this in 2..6

/**
 * The id with its name, for logs and error messages, e.g. "3(xtream)".
 */
fun Int.describeType(): String {
    val name = when (this) {
        2 -> "portal"
        3 -> "xtream"
        4 -> "stalker"
        5 -> "playlist"
        6 -> "tuner"
        else -> "unknown"
    }
    return "$this($name)"
}
