/*
 * Makes app.log.AppLog available in app.util.suppress under the same name.
 */
package app.util.suppress

typealias AppLog = app.log.AppLog
