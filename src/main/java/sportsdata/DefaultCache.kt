/*
 * Names sports.SportsDefaultCache as DefaultCache for code in sportsdata.
 */
package sportsdata

typealias DefaultCache = sports.SportsDefaultCache
