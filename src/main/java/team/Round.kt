/*
 * Gives football.SeasonRound the name Round in package team; both names are the same type, fully
 * interchangeable.
 */
package team

typealias Round = football.SeasonRound
