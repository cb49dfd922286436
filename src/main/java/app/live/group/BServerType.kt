package app.live.group

/**
 * Server type ids of the live servers, as ServerWrapper.ServerConverter maps them to and from the
 * database: 2 an unclassified portal, 3 Stalker, 4 Xtream, 5 playlist, 6 the tuner.
 */
object BServerType {
    const val ETC = 2
    const val STK = 3
    const val XTC = 4
    const val PLAYLIST = 5
    const val TUNER = 6
}
