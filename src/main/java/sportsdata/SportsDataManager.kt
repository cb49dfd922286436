/*
 * Names sports.SportsCache as SportsDataManager; both names refer to one type.
 */
package sportsdata

typealias SportsDataManager = sports.SportsCache
