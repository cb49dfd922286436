/*
 * Gives androidx Paging's LoadState the name MatchData in this package.
 */
package paging

typealias MatchData = androidx.paging.LoadState
