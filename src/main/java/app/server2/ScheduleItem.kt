package app.server2

/**
 * A request for a server's schedule channel: [ReqChannelJob].
 */
typealias ScheduleItem = ReqChannelJob
