package app.pairs

import util.MatchDataLoader
import util.RankingType

/**
 * Pairs one MatchDataLoader with one RankingType; both fields are read-only.
 */
class ConflictPair(val first: MatchDataLoader, val second: RankingType)
