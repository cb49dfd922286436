/*
 * Makes util.AppLog another name for logging.AppLog; calls reach that type.
 */
package util

typealias AppLog = logging.AppLog
