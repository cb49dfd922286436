/*
 * Another name for FootballRankingStat; values convert without any cast.
 */
package football

typealias AustralianFootballTeamStat = FootballRankingStat
