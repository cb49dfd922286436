/*
 * Makes app.log.BugLog available under the name DebugLog in this package.
 */
package app.util.log

typealias DebugLog = app.log.BugLog
