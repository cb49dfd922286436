/*
 * Re-exports shimmer.ShimmerRowBinding in this package; no new type is declared.
 */
package rows

typealias ShimmerRowBinding = shimmer.ShimmerRowBinding
