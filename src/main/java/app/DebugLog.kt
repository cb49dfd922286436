/*
 * Lets code in package app use app.debug.DebugLog by its short name.
 */
package app

typealias DebugLog = app.debug.DebugLog
