/*
 * Makes ShimmerRowBinding here another name for shimmer.ShimmerRowBinding, adding no type.
 */
package bindings

typealias ShimmerRowBinding = shimmer.ShimmerRowBinding
