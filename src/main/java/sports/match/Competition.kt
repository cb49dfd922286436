/*
 * Reuses football.Competition for match code under the same simple name.
 */
package sports.match

typealias Competition = football.Competition
