/*
 * Another name for dim.ViewDimmer; both names denote one type.
 */
package fade

typealias ItemFader = dim.ViewDimmer
