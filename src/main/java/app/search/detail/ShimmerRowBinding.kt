/*
 * Lets code in this package use the shimmer package's ShimmerRowBinding by its short name.
 */
package app.search.detail

typealias ShimmerRowBinding = shimmer.ShimmerRowBinding
