/*
 * Same type as AmericanFootballStat: both are aliases of SeasonStat.
 */
package football

typealias AmericanFootballTeamStat = SeasonStat
