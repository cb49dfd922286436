package account

/**
 * The account row of a portal server, under the name the server classes use.
 */
typealias AccountEntity = AccountConfig
