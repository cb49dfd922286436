/*
 * Lets code in package log use logging.AppLog without its package.
 */
package log

typealias AppLog = logging.AppLog
