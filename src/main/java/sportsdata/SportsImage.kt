/*
 * Names sports.SportsInfo.SportsLookups as SportsImage within package sportsdata.
 */
package sportsdata

typealias SportsImage = sports.SportsInfo.SportsLookups
