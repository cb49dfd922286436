/*
 * Another name for FootballStat in this package; no separate type exists.
 */
package football

typealias AustralianFootballPlayerStat = FootballStat
