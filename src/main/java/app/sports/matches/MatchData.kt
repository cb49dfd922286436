/*
 * Gives SportsRepository.LiveMatch a second name within the matches package.
 */
package app.sports.matches

import app.sports2.SportsRepository

typealias MatchData = SportsRepository.LiveMatch
