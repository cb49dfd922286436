/*
 * Lets code in app.binding use shimmer.ShimmerRowBinding under the same short name.
 */
package app.binding

typealias ShimmerRowBinding = shimmer.ShimmerRowBinding
