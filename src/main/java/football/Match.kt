/*
 * Holds one football match as read-only properties set once through the constructor, plus four
 * more fixed in init, and gives them value semantics. equals compares every property one at a
 * time, and hashCode folds the same set with a multiplier of 31, so two matches that are equal
 * always hash alike. toString prints the scalar fields, then one line per team stat entry and per
 * player stat entry. No method here changes a field, but the lists are held by reference, so the
 * results follow whatever those lists contain when the method is called.
 */
package football

class Match (val matchId: String,
                  val date: String,
                  val time: String,
                  val dateUtc: String,
                  val timeUtc: String,
                  val timeMs: Long,
                  val teamAId: String,
                  val teamAName: String,
                  val teamAShortName: String,
                  val teamATlaName: String,
                  val teamAOriginalName: String,
                  val teamAAreaId: String,
                  val teamAAreaCode: String,
                  val teamALogo: String,
                  val teamBId: String,
                  val teamBName: String,
                  val teamBShortName: String,
                  val teamBTlaName: String,
                  val teamBOriginalName: String,
                  val teamBAreaId: String,
                  val teamBAreaCode: String,
                  val teamBLogo: String,
                  val status: MatchStatus,
                  val winner: String,
                  val scoreA: String,
                  val scoreB: String,
                  val venueType: String,
                  val finalPeriod: String,
                  val periodScores: List<MatchScore>,
                  val matchExtra: Gameweek?,
                  val events: List<BroadcasterInfo>,
                  val venue: GameState?,
                  val substitutions: List<MatchReferee>,
                  val bookings: List<MatchEvent>,
                  val goals: List<MatchEvent>,
                  val ownGoals: List<MatchEvent>,
                  val penalties: List<MatchEvent>,
                  val varDecisions: List<MatchEvent>,
                  val injuries: List<MatchEvent>,
                  val teamStats: List<TeamMatchup>,
                  val playerStats: List<PlayerRef>) {
    // Set in init, not from a constructor argument, so every instance holds the same value here
    // and this field never tells two matches apart.
    val teamAEmpty: String
    val teamBEmpty: String
    // Starts as a fresh empty list for each instance and is not a constructor parameter, yet
    // equals and hashCode both include it.
    val notes: List<MatchEvent>
    // Typed as List of Any?, so equality of its entries relies on each element's own equals.
    val pending: List<Any?>

    // Assigns the four body-declared vals exactly once; as vals they cannot be reassigned after
    // construction.
    init {
        teamAEmpty = ""
        teamBEmpty = ""
        notes = ArrayList()
        pending = ArrayList()
    }

    // The checks run in declaration order and return false at the first mismatch, so a differing
    // matchId ends the comparison without touching the lists.
    override fun equals(`object`: Any?): Boolean {
        // The identity shortcut skips every field comparison when a match is compared with itself.
        if (this === `object`) {
            return true
        }
        // After this check, Kotlin smart-casts the argument to Match, which lets the following
        // lines read its properties directly.
        if (`object` !is Match) {
            return false
        }
        if (matchId != `object`.matchId) {
            return false
        }
        if (date != `object`.date) {
            return false
        }
        if (time != `object`.time) {
            return false
        }
        if (dateUtc != `object`.dateUtc) {
            return false
        }
        if (timeUtc != `object`.timeUtc) {
            return false
        }
        // timeMs is a Long, so this compares numeric values, not object references.
        if (timeMs != `object`.timeMs) {
            return false
        }
        if (teamAId != `object`.teamAId) {
            return false
        }
        if (teamAName != `object`.teamAName) {
            return false
        }
        if (teamAShortName != `object`.teamAShortName) {
            return false
        }
        if (teamATlaName != `object`.teamATlaName) {
            return false
        }
        if (teamAOriginalName != `object`.teamAOriginalName) {
            return false
        }
        if (teamAAreaId != `object`.teamAAreaId) {
            return false
        }
        if (teamAAreaCode != `object`.teamAAreaCode) {
            return false
        }
        // This field, and teamBEmpty below, are compared here but do not appear in toString.
        if (teamAEmpty != `object`.teamAEmpty) {
            return false
        }
        if (teamALogo != `object`.teamALogo) {
            return false
        }
        if (teamBId != `object`.teamBId) {
            return false
        }
        if (teamBName != `object`.teamBName) {
            return false
        }
        if (teamBShortName != `object`.teamBShortName) {
            return false
        }
        if (teamBTlaName != `object`.teamBTlaName) {
            return false
        }
        if (teamBOriginalName != `object`.teamBOriginalName) {
            return false
        }
        if (teamBAreaId != `object`.teamBAreaId) {
            return false
        }
        if (teamBAreaCode != `object`.teamBAreaCode) {
            return false
        }
        if (teamBEmpty != `object`.teamBEmpty) {
            return false
        }
        if (teamBLogo != `object`.teamBLogo) {
            return false
        }
        if (status != `object`.status) {
            return false
        }
        if (winner != `object`.winner) {
            return false
        }
        if (scoreA != `object`.scoreA) {
            return false
        }
        if (scoreB != `object`.scoreB) {
            return false
        }
        if (venueType != `object`.venueType) {
            return false
        }
        if (finalPeriod != `object`.finalPeriod) {
            return false
        }
        // List equality is element by element and depends on order, so the same scores in a
        // different order make two matches unequal.
        if (periodScores != `object`.periodScores) {
            return false
        }
        // Kotlin's == is null-safe: two null values compare equal, and null against non-null
        // compares unequal, without a call on null.
        if (matchExtra != `object`.matchExtra) {
            return false
        }
        if (events != `object`.events) {
            return false
        }
        if (venue != `object`.venue) {
            return false
        }
        // pending is compared between venue and substitutions, and hashCode folds it in at the
        // same position.
        if (pending != `object`.pending) {
            return false
        }
        if (substitutions != `object`.substitutions) {
            return false
        }
        if (bookings != `object`.bookings) {
            return false
        }
        if (goals != `object`.goals) {
            return false
        }
        if (ownGoals != `object`.ownGoals) {
            return false
        }
        if (penalties != `object`.penalties) {
            return false
        }
        if (varDecisions != `object`.varDecisions) {
            return false
        }
        if (injuries != `object`.injuries) {
            return false
        }
        if (teamStats != `object`.teamStats) {
            return false
        }
        if (playerStats != `object`.playerStats) {
            return false
        }
        // notes is checked last. Only when it matches too are the two matches equal.
        return if (notes != `object`.notes) {
            false
        } else true
    }

    // Must cover exactly the fields equals compares. Dropping one from equals but not from here
    // would make equal matches hash differently.
    override fun hashCode(): Int {
        val result = matchId.hashCode()
        // Each step multiplies the running value by 31 and adds the next field's hash, with Int
        // overflow wrapping silently. For example, with only the first two fields set to "a" and
        // "b", the value would be 97*31+98 = 3105. A null matchExtra or venue adds 0.
        // Long.hashCode mixes the upper and lower 32 bits of timeMs.
        return (((((((((((((((((((((((((((((((((((((((((((result * 31 + date.hashCode()) * 31 + time.hashCode()) * 31 + dateUtc.hashCode()) * 31 + timeUtc.hashCode()) * 31 + timeMs.hashCode()) * 31 + teamAId.hashCode()) * 31 + teamAName.hashCode()) * 31 + teamAShortName.hashCode()) * 31 + teamATlaName.hashCode()) * 31 + teamAOriginalName.hashCode()) * 31 + teamAAreaId.hashCode()) * 31 + teamAAreaCode.hashCode()) * 31 + teamAEmpty.hashCode()) * 31 + teamALogo.hashCode()) * 31 + teamBId.hashCode()) * 31 + teamBName.hashCode()) * 31 + teamBShortName.hashCode()) * 31 + teamBTlaName.hashCode()) * 31 + teamBOriginalName.hashCode()) * 31 + teamBAreaId.hashCode()) * 31 + teamBAreaCode.hashCode()) * 31 +
                teamBEmpty.hashCode()) * 31 + teamBLogo.hashCode()) * 31 + status.hashCode()) * 31 + winner.hashCode()) * 31 + scoreA.hashCode()) * 31 + scoreB.hashCode()) * 31 + venueType.hashCode()) * 31 + finalPeriod.hashCode()) * 31 + periodScores.hashCode()) * 31 + (matchExtra?.hashCode() ?: 0)) * 31 + events.hashCode()) * 31 + (venue?.hashCode() ?: 0)) * 31 +
                pending.hashCode()) * 31 + substitutions.hashCode()) * 31 + bookings.hashCode()) * 31 + goals.hashCode()) * 31 + ownGoals.hashCode()) * 31 + penalties.hashCode()) * 31 + varDecisions.hashCode()) * 31 + injuries.hashCode()) * 31 + teamStats.hashCode()) * 31 + playerStats.hashCode()) * 31 + notes.hashCode()
    }

    // Prints a narrower set than equals compares: events, venue, the event lists, pending, notes
    // and the two fields set in init are left out.
    override fun toString(): String {
        // StringBuffer synchronizes each append. The buffer is local to this call, so only the
        // output text matters here.
        val result = StringBuffer()
        // The leading newline starts each match on its own line when several are printed in a row,
        // for example through a list's toString.
        result.append("\n[matchId: $matchId, date: $date, time: $time, dateUtc: $dateUtc, " +
                "timeUtc: $timeUtc, timeMs: $timeMs, teamAId: $teamAId, teamAName: $teamAName, " +
                "teamAShortName: $teamAShortName, teamATlaName: $teamATlaName, teamAOriginalName: $teamAOriginalName, " +
                "teamAAreaId: $teamAAreaId, teamAAreaCode: $teamAAreaCode, teamALogo: $teamALogo, " +
                "teamBId: $teamBId, teamBName: $teamBName, teamBShortName: $teamBShortName, " +
                "teamBTlaName: $teamBTlaName, teamBOriginalName: $teamBOriginalName, teamBAreaId: $teamBAreaId, " +
                "teamBAreaCode: $teamBAreaCode, teamBLogo: $teamBLogo, status: $status, " +
                "winner: $winner, scoreA: $scoreA, scoreB: $scoreB, " +
                "venueType: $venueType, finalPeriod: $finalPeriod, periodScores: $periodScores, " +
                "matchExtra: $matchExtra]")
        // No newline separates this label from the closing bracket above, so it appears directly
        // after it on the same line.
        result.append("Team Stats")
        for (teamSummary in teamStats!!) {
            val teamSummary1: TeamMatchup = teamSummary
            // The raw string begins with a line break, so each entry is printed on its own line
            // below the label.
            result.append("""
$teamSummary1""")
        }
        result.append("Player Stats")
        for (playerSummary in playerStats!!) {
            val playerSummary1: PlayerRef = playerSummary
            result.append("""
$playerSummary1""")
        }
        return result.toString()
    }
}
