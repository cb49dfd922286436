package app.live.group

/** The base of the live servers (id, type, name and groups). */
typealias BaseServer = Server2
