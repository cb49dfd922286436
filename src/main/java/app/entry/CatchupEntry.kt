/*
 * Lets this package refer to catchup.options.CatchupSource under the name CatchupEntry.
 */
package app.entry

typealias CatchupEntry = catchup.options.CatchupSource
