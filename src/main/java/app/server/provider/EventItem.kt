package app.server.provider

/**
 * One item of the provider's event queue: a job that runs when the queue reaches it.
 */
typealias EventItem = app.server2.ChannelJob
