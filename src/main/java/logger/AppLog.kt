/*
 * Lets code in package logger use logging.AppLog without its package.
 */
package logger

typealias AppLog = logging.AppLog
