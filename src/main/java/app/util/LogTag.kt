package app.util

/** Names the source of queued log entries. */
class LogTag(@JvmField val label: String)
