/*
 * Names stalker.policy.ServerCallParams HelperFactory in xtream without adding a type.
 */
package xtream

typealias HelperFactory = stalker.policy.ServerCallParams
