/*
 * Makes app.sports2.IndividualSportsManager usable from this package under a second name.
 */
package provider

typealias IndividualSportsProvider = app.sports2.IndividualSportsManager
