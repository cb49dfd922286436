/*
 * Lets code in this package refer to MatchesManager under another name.
 */
package app.sports.matches

typealias MatchDataLoader = MatchesManager
