/*
 * Another name for dim.ViewDimmer, the same type ItemFader also names.
 */
package focus

typealias FocusFader = dim.ViewDimmer
