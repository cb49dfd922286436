/*
 * Makes shimmer.ShimmerRowBinding reachable as viewbinding.ShimmerRowBinding, the same type.
 */
package viewbinding

typealias ShimmerRowBinding = shimmer.ShimmerRowBinding
