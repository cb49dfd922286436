/*
 * Lets code in package team refer to football.PlayerSummary as TeamSeason.
 */
package team

typealias TeamSeason = football.PlayerSummary
