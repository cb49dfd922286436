/*
 * Another name for app.log.AppLog, reachable from app.logging.
 */
package app.logging

typealias AppLog = app.log.AppLog
