/*
 * Exposes debug.DebugLog's logging helpers in the debuglog package as DebugLog.
 */
package debuglog

typealias DebugLog = debug.DebugLog
