/*
 * Gives sports.SportsDataListener a second name here; both name one type.
 */
package tv.solvinia.mol3.sports

typealias DefaultCacheListener = sports.SportsDataListener
