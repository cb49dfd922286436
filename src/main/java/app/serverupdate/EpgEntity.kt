package app.serverupdate

/**
 * The refresh bookkeeping row of a server, under the name the server classes use.
 */
typealias EpgEntity = ServerUpdateEntity
