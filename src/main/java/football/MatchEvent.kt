/*
 * Lets code use MatchEvents under the name MatchEvent; both name one type.
 */
package football

typealias MatchEvent = MatchEvents
