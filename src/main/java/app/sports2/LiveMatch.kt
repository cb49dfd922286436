/*
 * Gives SportsRepository.LiveMatch a second name within the sports2 package.
 */
package app.sports2

typealias LiveMatch = SportsRepository.LiveMatch
