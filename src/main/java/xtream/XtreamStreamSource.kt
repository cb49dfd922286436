/*
 * A second xtream alias for stalker.policy.ServerCallParams, so both names denote one type.
 */
package xtream

typealias XtreamStreamSource = stalker.policy.ServerCallParams
