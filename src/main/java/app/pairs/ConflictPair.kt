/*
 * Holds a match data loader paired with a ranking type.
 */
package app.pairs

import app.sports.matches.MatchDataLoader
import football.RankingType

class ConflictPair(val first: MatchDataLoader, val second: RankingType)
