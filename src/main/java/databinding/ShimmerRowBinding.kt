/*
 * Lets the databinding package name shimmer.ShimmerRowBinding without importing it.
 */
package databinding

typealias ShimmerRowBinding = shimmer.ShimmerRowBinding
