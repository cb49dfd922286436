/*
 * Another name for AppLog, so callers may write Logger instead.
 */
package app.log

typealias Logger = AppLog
