/*
 * Gives DebugLogger a second name, so both names refer to the same single object.
 */
package app.debug

typealias TraceLogger = DebugLogger
