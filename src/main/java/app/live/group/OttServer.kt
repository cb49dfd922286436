package app.live.group

/** A portal or playlist server, as opposed to the tuner server. */
typealias OttServer = Server
