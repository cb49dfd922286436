/*
 * Lets code use MatchesMatch under the name MatchDetails; both name one type.
 */
package football

typealias MatchDetails = MatchesMatch
