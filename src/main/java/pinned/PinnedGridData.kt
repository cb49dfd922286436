/*
 * Makes sports.contract.ScoreboardSource usable from this package under a second name.
 */
package pinned

typealias PinnedGridData = sports.contract.ScoreboardSource
