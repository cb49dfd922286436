/*
 * ViewUtil is ViewLookup again, so ViewUtil.findChildViewById behaves the same.
 */
package views

typealias ViewUtil = ViewLookup
