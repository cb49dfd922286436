/*
 * Lets code in package team refer to football.CompetitionRound as TeamLeague.
 */
package team

typealias TeamLeague = football.CompetitionRound
