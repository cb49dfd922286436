/*
 * Gives kotlin.Pair a second name, common.Pair, with the same type parameters.
 */
package common

typealias Pair<A, B> = kotlin.Pair<A, B>
