/*
 * Another name for SeasonStat, so it and AmericanFootballTeamStat are one type.
 */
package football

typealias AmericanFootballStat = SeasonStat
