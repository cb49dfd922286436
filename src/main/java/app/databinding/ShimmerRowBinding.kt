/*
 * Makes shimmer.ShimmerRowBinding usable from app.databinding under the same name; both names are
 * one type.
 */
package app.databinding

typealias ShimmerRowBinding = shimmer.ShimmerRowBinding
