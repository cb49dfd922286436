/*
 * Lifts the nested SportsDefaultCache.SportsTypeEntry to a top-level name here.
 */
package sports

typealias SportsTypeEntry = SportsDefaultCache.SportsTypeEntry
