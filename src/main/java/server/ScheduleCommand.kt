package server

/**
 * One request queued on a server's schedule channels: its job id and the job that runs it.
 */
typealias ScheduleCommand = app.server2.ReqChannelJob
