/*
 * Makes app.sports2.SportsAlarmStore usable from this package under a second name.
 */
package provider

typealias SportsProvider = app.sports2.SportsAlarmStore
