/*
 * Lifts the nested SportsInfo.SportsLookups to a top-level name in sports.
 */
package sports

typealias SportsLookups = SportsInfo.SportsLookups
