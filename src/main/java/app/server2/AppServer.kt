package app.server2

/**
 * Any built server, as the provider manager hands it out.
 */
typealias AppServer = OttServerBase
