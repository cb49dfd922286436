/*
 * Gives SportsRepository from app.sports2 a second name in this package.
 */
package provider

typealias TeamSportsProvider = app.sports2.SportsRepository
