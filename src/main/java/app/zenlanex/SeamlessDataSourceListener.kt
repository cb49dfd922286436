/*
 * Makes SeamlessDataSourceListener another name for NextStreamListener in this package.
 */
package app.zenlanex

typealias SeamlessDataSourceListener = NextStreamListener
