/*
 * Makes ServerEventListener another name for TokenUpdateListener in this package.
 */
package app.zenlanex

typealias ServerEventListener = TokenUpdateListener
