/*
 * Lets code in logging use debug.DebugLog under the same name.
 */
package logging

typealias DebugLog = debug.DebugLog
