package app.server2

/**
 * A request handed to one of a server's job channels: [ReqChannelJob].
 */
typealias DialogManager = ReqChannelJob
