/*
 * Gives sports.contract.ScoreboardSource a second name here; both name one type.
 */
package tv.solvinia.mol3.register.managegroups.pinned

typealias PinnedGridData = sports.contract.ScoreboardSource
