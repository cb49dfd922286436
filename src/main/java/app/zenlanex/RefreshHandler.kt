/*
 * Makes RefreshHandler another name for HlsMessageHandler in this package.
 */
package app.zenlanex

typealias RefreshHandler = HlsMessageHandler
