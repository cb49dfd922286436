package app.net.error

/**
 * A status code the portal reported for the account (1012 blocked, 1013 log-in needed), with
 * its text: [CodeBodyError].
 */
typealias ServerStatusError = CodeBodyError
