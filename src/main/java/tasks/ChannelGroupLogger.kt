package tasks

import java.util.logging.Logger

/** Holds the logger that lines about queued work go to. */
object ChannelGroupLogger {
    @JvmField
    val logger: Logger = Logger.getLogger(ChannelGroupLogger::class.java.name)
}
