/*
 * Lets match code refer to football.Match by the name MatchData.
 */
package sports.match

typealias MatchData = football.Match
