/*
 * Turns JSON objects from an individual-sports feed into model objects: competitions, seasons,
 * rounds, contestants, weekly rankings and tour standings. Only golf and MotoGP get sport-specific
 * fields. Parsing runs top-down: parseCompetition passes each season to parseSeason, parseSeason
 * parses its rounds through parseRound, and both of those turn contestant entries into typed
 * objects through parseContestant. Seasons, rounds, broadcasters and contestants can each arrive
 * as one JSON object or as an array of objects, and both shapes are read. For golf, parseSeason
 * also builds a ranked contestant list for each round from the cumulativeRound helpers and
 * attaches it to the matching Round, which is why rounds are parsed before contestants. Missing or
 * unparsable golf numbers are carried as INVALID_ROUND_VALUE, while parseCompetition, parseRound
 * and parseSeason catch any exception and return null.
 */
package sports.individual

import android.util.Log
import org.json.JSONArray
import org.json.JSONObject
import sports.SportsCache
import sports.SportsJsonParser.HeadInfoParser
import tv.solvinia.molprovider.sports.SportsType
import tv.solvinia.molprovider.util.JsonUtils
import tv.solvinia.molprovider.util.MClog

/**
 * Holds no mutable state of its own; its only fields are the log tag and the golf sentinel, and
 * every call works only on the JSON it is given plus the helpers it calls.
 */
object IndividualSportsParser {

    private const val TAG = "IndividualSportsParser"

    /**
     * Stored in golf stroke and par fields when the feed value is empty or cannot be parsed. The
     * cumulativeRound helpers compare against it with == to decide whether a round counts, and
     * because rankings sort totalPar ascending, a total of 1000 sorts after any smaller total.
     */
    private const val INVALID_ROUND_VALUE = 1000

    /**
     * Adds thousands separators and a leading "$" to a plain digit string, for example "1234567"
     * becomes "$1,234,567". It does this by reversing the string, inserting a comma after every
     * third character, then reversing back.
     */
    fun formatCurrency(rawData: String): String {
        // An empty value is returned as it is, with no "$" prefix, so an absent prize field stays
        // empty.
        if (rawData.isEmpty()) return rawData

        val resultBuffer = StringBuffer()
        // A value that already contains a comma is treated as formatted and returned unchanged,
        // also without the "$" prefix; only the comma-free branch adds it.
        val result = when (rawData.contains(",")) {
            true -> {
                rawData
            }
            else -> {
                // Works on the reversed string so that groups of three are counted from the least
                // significant digit. For "1234567" the reversed "7654321" becomes "765,432,1", and
                // reversing that gives "1,234,567".
                val reverse = StringBuilder(rawData).reverse().toString()
                // pos is the 1-based count of characters already visited in the reversed string,
                // so pos % 3 == 0 marks the end of each group of three.
                var pos = 0
                reverse.forEach {
                    pos += 1
                    when (pos - 1) {
                        // pos - 1 is the 0-based index, and the last reversed character is the
                        // first digit of the input. It never gets a comma after it, so no leading
                        // comma appears when the length is a multiple of three: "123456" gives
                        // "$123,456", not "$,123,456".
                        rawData.length - 1 -> {
                            resultBuffer.append(it)
                        }
                        else -> {
                            // A comma goes after the 3rd, 6th, 9th and later reversed characters,
                            // apart from the final character handled above.
                            when (pos % 3) {
                                0 -> {
                                    resultBuffer.append(it).run {
                                        resultBuffer.append(",")
                                    }
                                }
                                else -> {
                                    resultBuffer.append(it)
                                }
                            }
                        }
                    }
                }
                "$" + StringBuilder(resultBuffer.toString()).reverse().toString()
            }
        }
        // Logs the input and output of every conversion, including the comma and pass-through
        // cases.
        MClog.d(TAG, "convertCurrency $rawData --> $result")
        return result
    }

    /**
     * Only GOLF produces a WeeklyRanking. Every field is the string HeadInfoParser.getString
     * returns for its key, with no numeric conversion, so callers get the feed's text for points
     * and ranks.
     */
    fun parseStats(sportsType: SportsType, json: JSONObject): WeeklyRanking? {
        return when (sportsType) {
            SportsType.GOLF -> {
                WeeklyRanking(
                    position = HeadInfoParser.getString(json, "position")
                    , peopleId = HeadInfoParser.getString(json, "people_id")
                    , commonName = HeadInfoParser.getString(json, "common_name")
                    , nationalityAreaId = HeadInfoParser.getString(json, "nationality_area_id")
                    , nationalityAreaName = HeadInfoParser.getString(json, "nationality_area_name")
                    , nationalityAreaCode = HeadInfoParser.getString(json, "nationality_area_code")
                    , averagePoints = HeadInfoParser.getString(json, "average_points")
                    , totalPoints = HeadInfoParser.getString(json, "total_points")
                    , pointsLost = HeadInfoParser.getString(json, "points_lost")
                    , pointsWon = HeadInfoParser.getString(json, "points_won")
                    , divisorApplied = HeadInfoParser.getString(json, "divisor_applied")
                    , divisorActual = HeadInfoParser.getString(json, "divisor_actual")
                    , lastWeekRank = HeadInfoParser.getString(json, "last_week_rank")
                    , week = HeadInfoParser.getString(json, "week")
                )
            }
            else -> {
                // Any other sport gets null without a log line, unlike parseContestant, which logs
                // unsupported sports.
                null
            }
        }
    }

    /**
     * Builds a Competition whose seasons come from the "season" node, which may be one object or
     * an array of objects. Each season is parsed by parseSeason with the same sportsType. Returns
     * null if anything in this function throws.
     */
    fun parseCompetition(sportsType: SportsType, json: JSONObject): Competition? {

        try {
            val seasons = mutableListOf<Season>()

            // JSONObject.get throws when "season" is missing, which sends control to the catch and
            // returns null. A value that is neither an object nor an array leaves the season list
            // empty, and the competition is still built.
            val seasonObj = json.get("season")
            when (seasonObj) {
                is JSONObject -> {
                    // parseSeason catches its own errors and returns null, so a broken season is
                    // skipped here while the other seasons are kept.
                    parseSeason(sportsType, seasonObj)?.run {
                        seasons.add(this)
                    }
                }
                is JSONArray -> {
                    for (i in 0 until seasonObj.length()) {
                        // getJSONObject throws if an array element is not an object, and that
                        // failure drops the whole competition, not just the element.
                        seasonObj.getJSONObject(i).run {
                            parseSeason(sportsType, this)?.run {
                                seasons.add(this)
                            }
                        }
                    }
                }
            }
            // The competition's own fields are read only after all seasons are parsed. A failure
            // while reading them also makes the result null.
            return Competition(
                competitionId = HeadInfoParser.getString(json, "competition_id"),
                name = HeadInfoParser.getString(json, "name"),
                type = HeadInfoParser.getString(json, "type"),
                format = HeadInfoParser.getString(json, "format"),
                areaId = HeadInfoParser.getString(json, "area_id"),
                areaName = HeadInfoParser.getString(json, "area_name"),
                seasons = seasons
            )

        } catch (e: Exception) {
            // The stack trace is printed and null returned; nothing is logged through MClog here.
            e.printStackTrace()
            return null
        }
    }

    /**
     * Returns a RaceContestant for MOTO_GP or a GolfContestant for GOLF, and null for any other
     * sport. parseSeason relies on the GOLF result being a GolfContestant when it casts.
     */
    fun parseContestant(sportsType: SportsType, json: JSONObject): Contestant? {
        return when (sportsType) {
            SportsType.MOTO_GP, SportsType.GOLF -> {
                when (sportsType) {
                    SportsType.MOTO_GP -> {
                        // The raw "time" string is kept as the contestant's time field, and timeMs
                        // is derived from it below.
                        val lapTimeStr = JsonUtils.getString(json, "time")
                        var timeMs = 0L
                        try {
                            // lap time is "s[.ms]", "m:s[.ms]" or "h:m:s[.ms]"
                            val splitedMin = lapTimeStr.split(":")

                            var h = 0L
                            var m = 0L
                            var s = 0L
                            var ms = 0L
                            val tempMs: List<String>
                            // Chooses the layout by the number of colon-separated parts: one part
                            // is seconds, two parts are minutes and seconds, and three or more are
                            // hours, minutes and seconds, with any extra parts ignored.
                            if (splitedMin.size < 3) {
                                if (splitedMin.size == 2) {
                                    // Example: "1:23.4" splits into "1" and "23.4", giving m =
                                    // 60000, s = 23000 and ms = 400, so timeMs = 83400.
                                    m = splitedMin[0].toInt() * 60000L
                                    if (splitedMin[1].contains(".")) {
                                        tempMs = splitedMin[1].split(".")
                                        s = tempMs[0].toInt() * 1000L
                                        // The fraction is scaled by its digit count: one digit is
                                        // tenths ("4" gives 400), two digits are hundredths ("45"
                                        // gives 450), and anything else is used as milliseconds as
                                        // written ("456" gives 456).
                                        ms = when (tempMs[1].length) {
                                            1 -> tempMs[1].toLong() * 100L
                                            2 -> tempMs[1].toLong() * 10L
                                            else -> tempMs[1].toLong()
                                        }
                                    } else {
                                        s = splitedMin[1].toInt() * 1000L
                                    }
                                } else {

                                    // Seconds-only form, for example "9.5" gives s = 9000 and ms =
                                    // 500, so timeMs = 9500; "12" gives 12000.
                                    if (lapTimeStr.contains(".")) {
                                        tempMs = lapTimeStr.split(".")
                                        s = tempMs[0].toInt() * 1000L
                                        ms = when (tempMs[1].length) {
                                            1 -> tempMs[1].toLong() * 100L
                                            2 -> tempMs[1].toLong() * 10L
                                            else -> tempMs[1].toLong()
                                        }
                                    } else {
                                        s = lapTimeStr.toInt() * 1000L
                                    }
                                }
                            } else {
                                // Example: "1:02:03.45" gives h = 3600000, m = 120000, s = 3000
                                // and ms = 450, so timeMs = 3723450.
                                h = splitedMin[0].toInt() * 3600000L
                                m = splitedMin[1].toInt() * 60000L

                                if (splitedMin[2].contains(".")) {
                                    tempMs = splitedMin[2].split(".")
                                    s = tempMs[0].toInt() * 1000L
                                    // Only the hours branch checks for an empty fraction, so
                                    // "1:02:03." keeps ms at 0 and gives 3723000.
                                    if (tempMs[1].isNotEmpty()) {
                                        ms = when (tempMs[1].length) {
                                            1 -> tempMs[1].toLong() * 100L
                                            2 -> tempMs[1].toLong() * 10L
                                            else -> tempMs[1].toLong()
                                        }
                                    }
                                } else
                                    s = splitedMin[2].toInt() * 1000L
                            }
                            // Only the full-width Long values are added; each part was already
                            // scaled to milliseconds when it was read.
                            timeMs = h + m + s + ms
                            MClog.d(TAG, "convertLapTime timeMs: $timeMs ($h/$m/$s/$ms)")

                        } catch (e: Exception) {
                            // Any parse failure, such as an empty time string or a non-numeric
                            // part, throws before timeMs is assigned, so timeMs stays 0 while the
                            // contestant is still built with the raw time string.
                            e.printStackTrace()
                        }

                        // Status strings are matched exactly, case included, and any other value
                        // becomes RaceStatus.UNKNOWN. driverNumber is read from the "driver_number"
                        // key.
                        RaceContestant(
                            position = HeadInfoParser.getString(json, "position")
                            , peopleId = HeadInfoParser.getString(json, "people_id")
                            , firstName = HeadInfoParser.getString(json, "first_name")
                            , lastName = HeadInfoParser.getString(json, "last_name")
                            , shortName = HeadInfoParser.getString(json, "short_name")
                            , commonName = HeadInfoParser.getString(json, "common_name")
                            , tlaName = HeadInfoParser.getString(json, "tla_name")
                            , nationalityAreaId = HeadInfoParser.getString(json, "nationality_area_id")
                            , nationalityAreaCode = HeadInfoParser.getString(json, "nationality_area_code")
                            , nationalityAreaName = HeadInfoParser.getString(json, "nationality_area_name")
                            , averageSpeed = HeadInfoParser.getString(json, "average_speed")
                            , bestLap = HeadInfoParser.getString(json, "best_lap")
                            , bestLapNum = HeadInfoParser.getString(json, "best_lap_num")
                            , gridPosition = HeadInfoParser.getString(json, "grid_position")
                            , laps = HeadInfoParser.getString(json, "laps")
                            , points = HeadInfoParser.getString(json, "points")
                            , status = when (HeadInfoParser.getString(json, "status")) {
                                "on_track" -> RaceStatus.ON_TRACK
                                "retired" -> RaceStatus.RETIRED
                                "LAP" -> RaceStatus.LAP
                                "DSQ" -> RaceStatus.DSQ
                                "DNS" -> RaceStatus.DNS
                                "DNF" -> RaceStatus.DNF
                                else -> RaceStatus.UNKNOWN
                            }
                            , time = lapTimeStr
                            , timeMs = timeMs
                            , wins = HeadInfoParser.getString(json, "wins")
                            , bestPosition = HeadInfoParser.getString(json, "best_position")
                            , driverNumber = HeadInfoParser.getString(json, "driver_number")
                        )
                    }
                    // The status string must match exactly, in lower case; anything else,
                    // including an empty value, becomes ContestantStatus.UNKNOWN. parseSeason uses
                    // UNKNOWN to move unscored players to the end of a round list.
                    SportsType.GOLF -> {
                        val status = when (HeadInfoParser.getString(json, "status")) {
                            "not_started" -> ContestantStatus.NOT_STARTED
                            "active" -> ContestantStatus.ACTIVE
                            "started" -> ContestantStatus.STARTED
                            "between_rounds" -> ContestantStatus.BETWEEN_ROUNDS
                            "withdrawn" -> ContestantStatus.WITH_DRAWN
                            "complete" -> ContestantStatus.COMPLETE
                            "cut" -> ContestantStatus.CUT
                            else -> ContestantStatus.UNKNOWN
                        }

                        // Accepts whole or decimal numbers and returns an Int. "72" gives 72,
                        // "72.0" gives 72, and "-2.5" gives -2 because Double.toInt truncates
                        // toward zero. A value that fails to parse is logged and returns
                        // INVALID_ROUND_VALUE.
                        fun parseIntOrFloatToInt(data: String): Int {
                            var value = INVALID_ROUND_VALUE
                            try {
                                value = when (data.contains(".")) {
                                    true -> {
                                        data.toDouble().toInt()
                                    }
                                    else -> {
                                        data.toInt()
                                    }
                                }
                            } catch (e: Exception) {
                                Log.e(TAG, "parseIntOrFloatToInt $data error - ${e.localizedMessage}")
                            }
                            return value
                        }

                        // Each of the ten numeric golf fields follows this pattern: an empty
                        // string gives INVALID_ROUND_VALUE without calling the parser, and any
                        // other text goes through parseIntOrFloatToInt.
                        val round1Strokes = HeadInfoParser.getString(json, "strokes_round_1").let {
                            var value = INVALID_ROUND_VALUE
                            if (0 < it.length) {
                                value = parseIntOrFloatToInt(it)
                            }
                            value
                        }
                        val round1Par = HeadInfoParser.getString(json, "par_round_1").let {
                            var value = INVALID_ROUND_VALUE
                            if (0 < it.length) {
                                value = parseIntOrFloatToInt(it)
                            }
                            value
                        }
                        val round2Strokes = HeadInfoParser.getString(json, "strokes_round_2").let {
                            var value = INVALID_ROUND_VALUE
                            if (0 < it.length) {
                                value = parseIntOrFloatToInt(it)
                            }
                            value
                        }
                        val round2Par = HeadInfoParser.getString(json, "par_round_2").let {
                            var value = INVALID_ROUND_VALUE
                            if (0 < it.length) {
                                value = parseIntOrFloatToInt(it)
                            }
                            value
                        }
                        val round3Strokes = HeadInfoParser.getString(json, "strokes_round_3").let {
                            var value = INVALID_ROUND_VALUE
                            if (0 < it.length) {
                                value = parseIntOrFloatToInt(it)
                            }
                            value
                        }
                        val round3Par = HeadInfoParser.getString(json, "par_round_3").let {
                            var value = INVALID_ROUND_VALUE
                            if (0 < it.length) {
                                value = parseIntOrFloatToInt(it)
                            }
                            value
                        }
                        val round4Strokes = HeadInfoParser.getString(json, "strokes_round_4").let {
                            var value = INVALID_ROUND_VALUE
                            if (0 < it.length) {
                                value = parseIntOrFloatToInt(it)
                            }
                            value
                        }
                        val round4Par = HeadInfoParser.getString(json, "par_round_4").let {
                            var value = INVALID_ROUND_VALUE
                            if (0 < it.length) {
                                value = parseIntOrFloatToInt(it)
                            }
                            value
                        }
                        // These totals are the feed's own values. The round views built in
                        // parseSeason overwrite totalPar, totalStrokes and todayPar with sums
                        // computed from the per-round values.
                        val totalStrokes = HeadInfoParser.getString(json, "total_strokes").let {
                            var value = INVALID_ROUND_VALUE
                            if (0 < it.length) {
                                value = parseIntOrFloatToInt(it)
                            }
                            value
                        }
                        val totalPar = HeadInfoParser.getString(json, "total_par").let {
                            var value = INVALID_ROUND_VALUE
                            if (0 < it.length) {
                                value = parseIntOrFloatToInt(it)
                            }
                            value
                        }
                        // "thru" is kept as the feed's string and is not converted to a number.
                        val golfRoundLastPlayedHole = HeadInfoParser.getString(json, "thru")
                        val todayPar = HeadInfoParser.getString(json, "today_par").let {
                            var value = INVALID_ROUND_VALUE
                            if (0 < it.length) {
                                value = parseIntOrFloatToInt(it)
                            }
                            value
                        }
                        // The round fields and the tee time are passed through as strings without
                        // validation.
                        val currentRound = HeadInfoParser.getString(json, "current_round")
                        val currentRoundId = HeadInfoParser.getString(json, "current_round_id")
                        val teeTimeToday = HeadInfoParser.getString(json, "tee_time_today")

                        // The status and all round values are computed before construction, so the
                        // GolfContestant receives only already-converted Ints for scores.
                        GolfContestant(
                            position = HeadInfoParser.getString(json, "position")
                            , peopleId = HeadInfoParser.getString(json, "people_id")
                            , firstName = HeadInfoParser.getString(json, "first_name")
                            , lastName = HeadInfoParser.getString(json, "last_name")
                            , shortName = HeadInfoParser.getString(json, "short_name")
                            , commonName = HeadInfoParser.getString(json, "common_name")
                            , tlaName = HeadInfoParser.getString(json, "tla_name")
                            , nationalityAreaId = HeadInfoParser.getString(json, "nationality_area_id")
                            , nationalityAreaCode = HeadInfoParser.getString(json, "nationality_area_code")
                            , nationalityAreaName = HeadInfoParser.getString(json, "nationality_area_name")
                            , round1Strokes = round1Strokes
                            , round1Par = round1Par
                            , round2Strokes = round2Strokes
                            , round2Par = round2Par
                            , round3Strokes = round3Strokes
                            , round3Par = round3Par
                            , round4Strokes = round4Strokes
                            , round4Par = round4Par
                            , totalStrokes = totalStrokes
                            , totalPar = totalPar
                            , golfRoundLastPlayedHole = golfRoundLastPlayedHole
                            , todayPar = todayPar
                            , currentRound = currentRound
                            , currentRoundId = currentRoundId
                            , status = status
                            , teeTimeToday = teeTimeToday
                        )
                    }
                    else -> {
                        null
                    }
                }
            }
            else -> {
                // Sports other than MotoGP and golf are logged with their sportsKey and rejected.
                MClog.e(TAG, "parseResultContestant not support sports - ${sportsType.sportsKey}")
                return null
            }
        }
    }

    /**
     * Builds a Round from one round node: broadcasters, optional extras, contestants from "list",
     * and start and end times in milliseconds from the UTC date and time strings. Any exception,
     * including a required key missing inside an optional node, makes the whole round null.
     */
    fun parseRound(sportsType: SportsType, json: JSONObject): Round? {
        try {
            val broadcastList = mutableListOf<Broadcast>()
            // Broadcasters are optional; without the key the list stays empty.
            if (json.has("broadcasters")) {
                val broadObj = json.get("broadcasters")
                when (broadObj) {
                    is JSONObject -> {
                        // JSONObject.get throws if a broadcasters object has no "broadcaster" key,
                        // which ends in the catch below and returns null for the round.
                        val bro = broadObj.get("broadcaster")
                        when (bro) {
                            is JSONObject -> {
                                val broadcasterId = JsonUtils.getString(bro, "broadcaster_id")
                                val broadcasterName = JsonUtils.getString(bro, "broadcaster_name")
                                val broadcasterAreaId = JsonUtils.getString(bro, "broadcaster_area_id")
                                val broadcasterAreaName = JsonUtils.getString(bro, "broadcaster_area_name")
                                broadcastList.add(Broadcast(broadcasterId, broadcasterName, broadcasterAreaId, broadcasterAreaName))
                            }
                            is JSONArray -> {
                                // Each array element must be an object; getJSONObject throws
                                // otherwise and the round is lost.
                                for (i in 0 until bro.length()) {
                                    val obj = bro.getJSONObject(i)
                                    val broadcasterId = JsonUtils.getString(obj, "broadcaster_id")
                                    val broadcasterName = JsonUtils.getString(obj, "broadcaster_name")
                                    val broadcasterAreaId = JsonUtils.getString(obj, "broadcaster_area_id")
                                    val broadcasterAreaName = JsonUtils.getString(obj, "broadcaster_area_name")
                                    broadcastList.add(Broadcast(broadcasterId, broadcasterName, broadcasterAreaId, broadcasterAreaName))
                                }
                            }
                        }
                    }
                    is JSONArray -> {
                        // An array-shaped broadcasters node is only logged, so the broadcaster
                        // list stays empty.
                        MClog.r(TAG, "parseResultRound nothing to do - broadcasts is array")
                    }
                }
            }

            // Stays null unless "round_extra" is present and is an object.
            var roundExtra: RoundExtra? = null
            if (json.has("round_extra")) {
                val roundExtra_ = json.get("round_extra")
                when (roundExtra_) {
                    is JSONObject -> {
                        // This local shadows the outer json for the rest of this branch, so the
                        // venue and medal_round below are read from inside round_extra.
                        val json = json.getJSONObject("round_extra")

                        // The venue is optional. If "venue" is present but not an object,
                        // getJSONObject throws and the round becomes null.
                        val venueInfo: VenueInfo? = json.let {
                            when (it.has("venue")) {
                                true -> {
                                    val venueInfo = it.getJSONObject("venue")
                                    val venueId = HeadInfoParser.getString(venueInfo, "venue_id")
                                    val venueName = HeadInfoParser.getString(venueInfo, "venue_name")
                                    val venueCity = HeadInfoParser.getString(venueInfo, "venue_city")
                                    val venueAreaId = HeadInfoParser.getString(venueInfo, "venue_area_id")
                                    val venueAreaName = HeadInfoParser.getString(venueInfo, "venue_area_name")
                                    VenueInfo(venueId, venueName, venueCity, venueAreaId, venueAreaName)
                                }
                                else -> null
                            }
                        }
                        val medalRound = JsonUtils.getString(json, "medal_round")
                        roundExtra = RoundExtra(medalRound, venueInfo)
                    }
                }
            }

            // Always passed to Round empty. The value under "referees" is fetched, so only its
            // presence is checked.
            val referees = mutableListOf<Any>()
            if (json.has("referees")) {
                val refereesObj_ = json.get("referees")
                when (refereesObj_) {
                    is JSONObject -> {
                    }
                    is JSONArray -> {
                    }
                }
                // referees are not parsed
            }

            // Contestants come from list.contestants, which can be one object holding a
            // "contestant" that is itself an object or an array, or an array of such objects. Each
            // entry goes through parseContestant, and null results are skipped.
            val contestants = mutableListOf<Contestant>()
            if (json.has("list")) {
                // getJSONObject throws if "list" is present but not an object, which makes the
                // round null.
                val contestantsObj_ = json.getJSONObject("list")
                if (contestantsObj_.has("contestants")) {
                    when (val given = contestantsObj_.get("contestants")) {
                        is JSONObject -> {
                            when (val contestantObj = given.get("contestant")) {
                                is JSONObject -> {
                                    parseContestant(sportsType, contestantObj)?.run {
                                        contestants.add(this)
                                    }
                                }
                                is JSONArray -> {
                                    for (i in 0 until contestantObj.length()) {
                                        parseContestant(sportsType, contestantObj.getJSONObject(i))?.run {
                                            contestants.add(this)
                                        }
                                    }
                                }
                            }
                        }
                        is JSONArray -> {
                            // In the array form, each element carries its own "contestant", and
                            // all of them are flattened into one list in feed order.
                            for (i in 0 until given.length()) {
                                val contestantsObj2 = given.getJSONObject(i)
                                when (val contestantObj2 = contestantsObj2.get("contestant")) {
                                    is JSONObject -> {
                                        parseContestant(sportsType, contestantObj2)?.run {
                                            contestants.add(this)
                                        }
                                    }
                                    is JSONArray -> {
                                        for (j in 0 until contestantObj2.length()) {
                                            parseContestant(sportsType, contestantObj2.getJSONObject(j))?.run {
                                                contestants.add(this)
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }

            // The local date and time strings are passed through unchanged; only the UTC pair is
            // converted to milliseconds.
            var startDate = HeadInfoParser.getString(json, "start_date")
            var startTime = HeadInfoParser.getString(json, "start_time")
            val startDateUtc = HeadInfoParser.getString(json, "start_date_utc")
            val startTimeUtc = HeadInfoParser.getString(json, "start_time_utc")
            var startAt: Long = 0
            var tempDate = ""

            // startAt stays 0 when there is no UTC start date, even if a UTC start time exists.
            if (0 < startDateUtc.length) {
                tempDate = startDateUtc
            }
            // With both parts present, the date, a space and the time are joined and parsed by
            // SportsCache.parseDateTime.
            if ((0 < tempDate.length) && (0 < startTimeUtc.length)) {
                tempDate = tempDate + " " + startTimeUtc
                startAt = SportsCache.parseDateTime(tempDate)
            } else if (0 < tempDate.length) {
                // With a date but no time, only the date is parsed, through SportsCache.parseDate.
                startAt = SportsCache.parseDate(startDateUtc)
            }

            var endDate = HeadInfoParser.getString(json, "end_date")
            var endTime = HeadInfoParser.getString(json, "end_time")
            val endDateUtc = HeadInfoParser.getString(json, "end_date_utc")
            val endTimeUtc = HeadInfoParser.getString(json, "end_time_utc")
            var endAt: Long = 0
            // When end_date_utc is empty, tempDate falls back to the UTC start date. That date is
            // what gets parsed for endAt. endAt stays 0 only when neither UTC date is present.
            tempDate = startDateUtc
            // A UTC end date takes priority; otherwise tempDate keeps the start date set just
            // above.
            if (0 < endDateUtc.length) {
                tempDate = endDateUtc
            }
            // The UTC end time is joined to whichever date was chosen, so a round with an end time
            // but no end date gets that time on its start date.
            if ((0 < tempDate.length) && (0 < endTimeUtc.length)) {
                val endDateTime = tempDate + " " + endTimeUtc
                endAt = SportsCache.parseDateTime(endDateTime)
            } else if (0 < tempDate.length) {
                endAt = SportsCache.parseDate(tempDate)
            }

            val name = HeadInfoParser.getString(json, "name")
            // The type of nameType depends on the sport. MotoGP uses RoundType.fromName, golf uses
            // RoundStage, and other sports get UnknownSportsType.UNKNOWN. parseSeason compares
            // against RoundStage values to attach the golf ranking lists.
            val nameType = when (sportsType) {
                SportsType.MOTO_GP -> {
                    RoundType.fromName(name)
                }
                SportsType.GOLF -> {
                    // Golf names must match "Round 1" to "Round 4" exactly; any other name gives
                    // RoundStage.UNKNOWN, and such a round keeps the contestants parsed here.
                    when (name) {
                        "Round 1" -> {
                            RoundStage.ROUND_1
                        }
                        "Round 2" -> {
                            RoundStage.ROUND_2
                        }
                        "Round 3" -> {
                            RoundStage.ROUND_3
                        }
                        "Round 4" -> {
                            RoundStage.ROUND_4
                        }
                        else -> {
                            RoundStage.UNKNOWN
                        }
                    }
                }
                else -> {
                    UnknownSportsType.UNKNOWN
                }
            }
            val roundId = HeadInfoParser.getString(json, "round_id")
            val type = HeadInfoParser.getString(json, "type")

            // startTimeMs and endTimeMs are 0 when the matching UTC date was absent, as traced
            // above.
            return Round(
                roundId = roundId
                , nameType = nameType
                , type = type
                , startDate = startDate
                , startTime = startTime
                , startDateUtc = startDateUtc
                , startTimeUtc = startTimeUtc
                , startTimeMs = startAt
                , endDate = endDate
                , endTime = endTime
                , endDateUtc = endDateUtc
                , endTimeUtc = endTimeUtc
                , endTimeMs = endAt
                , broadcasters = broadcastList
                , roundExtra = roundExtra
                , referees = referees
                , contestants = contestants
            )

        } catch (e: Exception) {
            // The error is logged and the function falls through to return null.
            e.printStackTrace()
            Log.e(TAG, "parseResultRound error: ${e.localizedMessage}")
        }
        return null
    }

    /**
     * Builds a Season: the optional season_extra, the discipline and its gender node, the rounds
     * under gender, and, for golf only, per-round ranked contestant lists. It returns null on any
     * exception, so a required object that is missing drops the whole season.
     */
    fun parseSeason(sportsType: SportsType, json: JSONObject): Season? {
        try {
            var seasonExtra: IndividualSportsCache.SeasonExtra? = null

            // When season_extra is present, its "city" and "venue" objects are required;
            // getJSONObject throws without them.
            if (json.has("season_extra")) {
                val seasonExtraObj = json.getJSONObject("season_extra")
                // Any status other than exactly "Finished" or "Scheduled", including an empty one,
                // is read as ACTIVE.
                val status = when (HeadInfoParser.getString(seasonExtraObj, "status")) {
                    "Finished" -> IndividualSportsCache.SeasonStatus.FINISHED
                    "Scheduled" -> IndividualSportsCache.SeasonStatus.SCHEDULED
                    else -> IndividualSportsCache.SeasonStatus.ACTIVE
                }

                val cityObj = seasonExtraObj.getJSONObject("city")
                val cityId = HeadInfoParser.getString(cityObj, "city_id")
                val cityName = HeadInfoParser.getString(cityObj, "city_name")

                val venueObj = seasonExtraObj.getJSONObject("venue")
                val venueId = HeadInfoParser.getString(venueObj, "venue_id")
                val venueName = HeadInfoParser.getString(venueObj, "venue_name")
                val venueImage = HeadInfoParser.getString(venueObj, "venue_image")

                // The prize values go through formatCurrency, for example "1500000" becomes
                // "$1,500,000", while a value that already has commas is kept as it is.
                val prizePool = formatCurrency(JsonUtils.getString(seasonExtraObj, "prize_pool"))
                val winnersShare = formatCurrency(JsonUtils.getString(seasonExtraObj, "winners_share"))
                // competition is always null in the extra built here.
                seasonExtra = IndividualSportsCache.SeasonExtra(status = status
                    , type = JsonUtils.getString(seasonExtraObj, "type")
                    , surface = JsonUtils.getString(seasonExtraObj, "surface")
                    , prizePool = prizePool
                    , currency = JsonUtils.getString(seasonExtraObj, "currency")
                    , fedexWinPoints = JsonUtils.getString(seasonExtraObj, "fedex_win_points")
                    , winnersShare = winnersShare
                    , competition = null
                    , city = IndividualSportsCache.SeasonExtraCity(cityId, cityName)
                    , venue = IndividualSportsCache.SeasonExtraVenue(venueId, venueName, venueImage)
                )
            }

            // Both "discipline" and "gender" must be objects, and gender must have a "round" key;
            // otherwise the season is null.
            val disciplineObj = json.getJSONObject("discipline")
            val genderObj = disciplineObj.getJSONObject("gender")

            MClog.d(TAG, "parseResultSeason discipline id: ${JsonUtils.getString(disciplineObj,
                "")}, name: ${JsonUtils.getString(disciplineObj, "")}, type: ${JsonUtils.getString(disciplineObj, "")}")

            val rounds = mutableListOf<Round>()
            // Rounds are parsed before contestants because the golf step below replaces the
            // contestant list on these same Round objects.
            when (val roundObj = genderObj.get("round")) {
                is JSONObject -> {
                    parseRound(sportsType, roundObj)?.run {
                        rounds.add(this)
                    }
                }
                is JSONArray -> {
                    for (i in 0 until roundObj.length()) {
                        parseRound(sportsType, roundObj.getJSONObject(i))?.run {
                            rounds.add(this)
                        }
                    }
                }
            }

            // contestants is the discipline's flat list of every parsed contestant.
            // contestantOrigin and round2contestants to round4contestants are per-round views, and
            // withdrawnContestants is appended unranked to every round list.
            val contestants = mutableListOf<Contestant>()
            val contestantOrigin = mutableListOf<GolfContestant>()
            val round2contestants = mutableListOf<GolfContestant>()
            val round3contestants = mutableListOf<GolfContestant>()
            val round4contestants = mutableListOf<GolfContestant>()
            val withdrawnContestants = mutableListOf<GolfContestant>()
            // Only golf builds ranked lists. For other sports, the discipline's contestant list
            // stays empty and each round keeps what parseRound read from its own "list".
            if (sportsType == SportsType.GOLF) {
                if (genderObj.has("contestants")) {
                    when (genderObj.get("contestants")) {
                        is JSONObject -> {
                            val contestantsObj_ = genderObj.getJSONObject("contestants")
                            if (contestantsObj_.has("contestant")) {
                                when (val contestantObj = contestantsObj_.get("contestant")) {
                                    is JSONObject -> {
                                        // The cast holds because parseContestant returns a
                                        // GolfContestant for GOLF.
                                        parseContestant(sportsType, contestantObj)?.run {
                                            val contestant = this@run as GolfContestant
                                            // Every parsed contestant, withdrawn or not, goes into
                                            // the discipline list as returned by parseContestant.
                                            contestants.add(this@run)
                                            // Withdrawn players are left out of ranking and of the
                                            // cumulative views; they are added after the cut
                                            // players at the end of each round list.
                                            if (contestant.status == ContestantStatus.WITH_DRAWN) {
                                                withdrawnContestants.add(contestant)
                                            } else {
                                                // The round 1 view replaces the totals with round 1
                                                // values. For example, round1Par -2 and
                                                // round1Strokes 70 give totalPar -2, totalStrokes 70
                                                // and todayPar -2. A missing round 1 par sets all
                                                // three to the sentinel.
                                                GolfContestant.GolfContestantCopier.copy(contestant).let {
                                                    val contestantRank1 = it
                                                    val tempAggreated = contestantRank1.round1Par
                                                    when (tempAggreated == INVALID_ROUND_VALUE) {
                                                        true -> {
                                                            contestantRank1.let {
                                                                it.totalPar = INVALID_ROUND_VALUE
                                                                it.totalStrokes = INVALID_ROUND_VALUE
                                                                it.todayPar = INVALID_ROUND_VALUE
                                                            }
                                                        }
                                                        else -> {
                                                            contestantRank1.let {
                                                                it.totalPar = tempAggreated
                                                                it.totalStrokes = it.round1Strokes
                                                                it.todayPar = tempAggreated
                                                            }
                                                        }
                                                    }
                                                    contestantOrigin.add(contestantRank1)
                                                    // The cumulative helpers receive the parsed
                                                    // contestant, not the round 1 view, and each one
                                                    // works on the object GolfContestantCopier.copy
                                                    // returns for it.
                                                    round2contestants.add(cumulativeRound2(contestant))
                                                    round3contestants.add(cumulativeRound3(contestant))
                                                    round4contestants.add(cumulativeRound4(contestant))
                                                }
                                            }
                                        }
                                    }
                                    is JSONArray -> {
                                        // The array form repeats the single-object steps for each
                                        // element, in feed order.
                                        for (i in 0 until contestantObj.length()) {
                                            parseContestant(sportsType,  contestantObj.getJSONObject(i))?.run {
                                                contestants.add(this)
                                                val contestant = this@run as GolfContestant
                                                if (contestant.status == ContestantStatus.WITH_DRAWN) {
                                                    withdrawnContestants.add(contestant)
                                                } else {
                                                    GolfContestant.GolfContestantCopier.copy(contestant).let {
                                                        val contestantRank1 = it
                                                        val tempAggreated = contestantRank1.round1Par
                                                        when (tempAggreated == INVALID_ROUND_VALUE) {
                                                            true -> {
                                                                contestantRank1.let {
                                                                    it.totalPar = INVALID_ROUND_VALUE
                                                                    it.totalStrokes = INVALID_ROUND_VALUE
                                                                    it.todayPar = INVALID_ROUND_VALUE
                                                                }
                                                            }
                                                            else -> {
                                                                contestantRank1.let {
                                                                    it.totalPar = tempAggreated
                                                                    it.totalStrokes = it.round1Strokes
                                                                    it.todayPar = tempAggreated
                                                                }
                                                            }
                                                        }
                                                        contestantOrigin.add(contestantRank1)
                                                        round2contestants.add(cumulativeRound2(contestant))
                                                        round3contestants.add(cumulativeRound3(contestant))
                                                        round4contestants.add(cumulativeRound4(contestant))
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }

                                // contestants without a score for the round go to the end of that round
                                val divider1 = mutableListOf<Contestant>()
                                // Only contestants with no round 2 par and status UNKNOWN go here.
                                // One with a sentinel round 2 par but a known status, such as CUT
                                // or ACTIVE, stays in divider1 and sorts by its round 1 total,
                                // which cumulativeRound2 keeps when round 2 is missing.
                                val divider1Cut = mutableListOf<Contestant>()
                                round2contestants.forEachIndexed { _, it ->
                                    if (it.round2Par == INVALID_ROUND_VALUE) {
                                        when (it.status) {
                                            ContestantStatus.UNKNOWN -> {
                                                if (it.round2Par == INVALID_ROUND_VALUE) {
                                                    divider1Cut.add(it)
                                                } else {
                                                    divider1.add(it)
                                                }
                                            }
                                            else -> {
                                                divider1.add(it)
                                            }
                                        }
                                    } else {
                                        divider1.add(it)
                                    }
                                }

                                val divider2 = mutableListOf<Contestant>()
                                val divider2Cut = mutableListOf<Contestant>()
                                // Round 3 uses the same rule on round3Par, applied to the
                                // cumulative round 3 views.
                                round3contestants.forEachIndexed { _, it ->
                                    if (it.round3Par == INVALID_ROUND_VALUE) {
                                        when (it.status) {
                                            ContestantStatus.UNKNOWN -> {
                                                if (it.round3Par == INVALID_ROUND_VALUE) {
                                                    divider2Cut.add(it)
                                                } else {
                                                    divider2.add(it)
                                                }
                                            }
                                            else -> {
                                                divider2.add(it)
                                            }
                                        }
                                    } else {
                                        divider2.add(it)
                                    }
                                }

                                val divider3 = mutableListOf<Contestant>()
                                val divider3Cut = mutableListOf<Contestant>()
                                // Round 4 uses the same rule on round4Par, applied to the
                                // cumulative round 4 views.
                                round4contestants.forEachIndexed { _, it ->
                                    if (it.round4Par == INVALID_ROUND_VALUE) {
                                        when (it.status) {
                                            ContestantStatus.UNKNOWN -> {
                                                if (it.round4Par == INVALID_ROUND_VALUE) {
                                                    divider3Cut.add(it)
                                                } else {
                                                    divider3.add(it)
                                                }
                                            }
                                            else -> {
                                                divider3.add(it)
                                            }
                                        }
                                    } else {
                                        divider3.add(it)
                                    }
                                }

                                // The round 1 list has no cut split; players without a round 1 par
                                // carry totalPar 1000 and sort after those with smaller totals.
                                if (1 < contestantOrigin.size) {
                                    // Sorts ascending by totalPar, so -5 comes before -2, which
                                    // comes before 0. MutableList.sortWith is stable, so equal
                                    // totals keep feed order.
                                    contestantOrigin.sortWith(Comparator<Contestant> { rhs, lhs ->
                                        // Golf - total par ASC
                                        compareValues((rhs as GolfContestant).totalPar, (lhs as GolfContestant).totalPar)
                                    })
                                }

                                // Sorts by the cumulative par through round 2; the cut list is
                                // appended afterwards and is not sorted.
                                if (1 < divider1.size) {
                                    divider1.sortWith(Comparator<Contestant> { rhs, lhs ->
                                        // Golf - total par ASC
                                        compareValues((rhs as GolfContestant).totalPar, (lhs as GolfContestant).totalPar)
                                    })
                                }

                                // Sorts by the cumulative par through round 3.
                                if (1 < divider2.size) {
                                    divider2.sortWith(Comparator<Contestant> { rhs, lhs ->
                                        // Golf - total par ASC
                                        compareValues((rhs as GolfContestant).totalPar, (lhs as GolfContestant).totalPar)
                                    })
                                }

                                // Sorts by the cumulative par through round 4.
                                if (1 < divider3.size) {
                                    divider3.sortWith(Comparator<Contestant> { rhs, lhs ->
                                        // Golf - total par ASC
                                        compareValues((rhs as GolfContestant).totalPar, (lhs as GolfContestant).totalPar)
                                    })
                                }

                                // Each golf round gets its list by RoundStage, in the order
                                // ranked, then cut, then withdrawn. Rounds whose nameType is not
                                // ROUND_1 to ROUND_4 keep the list parseRound gave them. The same
                                // withdrawn objects appear in every round list.
                                rounds.forEach {
                                    when (it.nameType) {
                                        RoundStage.ROUND_1 -> {
                                            contestantOrigin.addAll(withdrawnContestants)
                                            it.contestants = contestantOrigin
                                        }
                                        RoundStage.ROUND_2 -> {
                                            divider1.addAll(divider1Cut)
                                            divider1.addAll(withdrawnContestants)
                                            it.contestants = divider1
                                        }
                                        RoundStage.ROUND_3 -> {
                                            divider2.addAll(divider2Cut)
                                            divider2.addAll(withdrawnContestants)
                                            it.contestants = divider2
                                        }
                                        RoundStage.ROUND_4 -> {
                                            divider3.addAll(divider3Cut)
                                            divider3.addAll(withdrawnContestants)
                                            it.contestants = divider3
                                        }
                                        else -> {
                                        }
                                    }
                                }
                            }
                        }
                        is JSONArray -> {
                            // An array-shaped contestants node under gender is only logged, so
                            // golf rounds keep the lists parseRound read.
                            MClog.r(TAG, "parseResultSeason nothing to do - contestants is array")
                        }
                    }
                }
            }

            // Arguments are positional: season id, title, original name, start date, end date,
            // logo, extra, then the Discipline built from discipline_id, name, type, the parsed
            // rounds and the flat contestant list.
            return Season(
                HeadInfoParser.getString(json, "season_id")
                , HeadInfoParser.getString(json, "title")
                , HeadInfoParser.getString(json, "original_name")
                , HeadInfoParser.getString(json, "start_date")
                , HeadInfoParser.getString(json, "end_date")
                , HeadInfoParser.getString(json, "logo")
                , seasonExtra
                , Discipline(
                HeadInfoParser.getString(disciplineObj, "discipline_id")
                , HeadInfoParser.getString(disciplineObj, "name")
                , HeadInfoParser.getString(disciplineObj, "type")
                , rounds
                , contestants
            )
            )

        } catch (e: Exception) {
            // The exception is printed and logged, and the function falls through to return null.
            e.printStackTrace()
            Log.e(TAG, "parseResultSeason error: ${e.localizedMessage}")
        }
        return null
    }

    /**
     * Reads one standings row with no sport switch and no exception handling, so a failure inside
     * HeadInfoParser.getString reaches the caller. polePosition is read from the plural key
     * "pole_positions".
     */
    fun parseStanding(json: JSONObject): TourSeasonRanking {

        return TourSeasonRanking(
            position = HeadInfoParser.getString(json, "position")
            , peopleId = HeadInfoParser.getString(json, "people_id")
            , firstName = HeadInfoParser.getString(json, "first_name")
            , lastName = HeadInfoParser.getString(json, "last_name")
            , shortName = HeadInfoParser.getString(json, "short_name")
            , commonName = HeadInfoParser.getString(json, "common_name")
            , nationalityAreaId = HeadInfoParser.getString(json, "nationality_area_id")
            , nationalityAreaCode = HeadInfoParser.getString(json, "nationality_area_code")
            , nationalityAreaName = HeadInfoParser.getString(json, "nationality_area_name")
            , points = HeadInfoParser.getString(json, "points")
            , wins = HeadInfoParser.getString(json, "wins")
            , bestPosition = HeadInfoParser.getString(json, "best_position")
            , fastestLaps = HeadInfoParser.getString(json, "fastest_laps")
            , polePosition = HeadInfoParser.getString(json, "pole_positions")
            , driverNumber = HeadInfoParser.getString(json, "driver_number")
            , tlaName = HeadInfoParser.getString(json, "tla_name")
        )
    }

    // Totals of rounds 1 and 2; todayPar holds the par of the last counted round.
    private fun cumulativeRound2(p: GolfContestant): GolfContestant {
        // When both rounds have a par, totals add up, for example round1Par -2 and strokes 70 plus
        // round2Par 1 and strokes 73 give totalPar -1, totalStrokes 143 and todayPar 1.
        val contestantRank2 = GolfContestant.GolfContestantCopier.copy(p)
        val tempAggregatedRank = contestantRank2.round1Par
        // Without a round 1 par, all three fields become the sentinel, even if round 2 has values.
        when (tempAggregatedRank == INVALID_ROUND_VALUE) {
            true -> {
                contestantRank2.let {
                    it.totalPar = INVALID_ROUND_VALUE
                    it.totalStrokes = INVALID_ROUND_VALUE
                    it.todayPar = INVALID_ROUND_VALUE
                }
            }
            else -> {
                contestantRank2.let {
                    it.totalPar = tempAggregatedRank
                    it.totalStrokes = it.round1Strokes
                    it.todayPar = tempAggregatedRank
                }
                contestantRank2.run {
                    // With round 1 present but round 2 missing, totalPar and totalStrokes keep the
                    // round 1 values while todayPar becomes the sentinel, which is how
                    // parseSeason's divider step sees them.
                    when (this.round2Par == INVALID_ROUND_VALUE) {
                        true -> {
                            this.todayPar = INVALID_ROUND_VALUE
                        }
                        false -> {
                            this.totalPar = tempAggregatedRank + this.round2Par
                            this.totalStrokes = this.totalStrokes + this.round2Strokes
                            this.todayPar = this.round2Par
                        }
                    }
                }
            }
        }
        return contestantRank2
    }

    // Totals of rounds 1 to 3; todayPar holds the par of the last counted round.
    private fun cumulativeRound3(p: GolfContestant): GolfContestant {
        // Rounds are added in order, and each later round counts only when every earlier one has a
        // par. A gap at round 2 therefore ignores round 3 even if it has values.
        val contestantRank3 = GolfContestant.GolfContestantCopier.copy(p)
        val tempAggregatedRank = contestantRank3.round1Par
        when (tempAggregatedRank == INVALID_ROUND_VALUE) {
            true -> {
                contestantRank3.let {
                    it.totalPar = INVALID_ROUND_VALUE
                    it.totalStrokes = INVALID_ROUND_VALUE
                    it.todayPar = INVALID_ROUND_VALUE
                }
            }
            else -> {
                contestantRank3.let {
                    it.totalPar = tempAggregatedRank
                    it.totalStrokes = it.round1Strokes
                    it.todayPar = tempAggregatedRank
                }
                contestantRank3.run {
                    // Round 2 missing sets todayPar to the sentinel and leaves round 1's totals.
                    when (this.round2Par == INVALID_ROUND_VALUE) {
                        true -> {
                            this.todayPar = INVALID_ROUND_VALUE
                        }
                        false -> {
                            val newAggregatedRank = tempAggregatedRank + this.round2Par
                            this.totalPar = newAggregatedRank
                            this.totalStrokes = this.totalStrokes + this.round2Strokes
                            this.todayPar = this.round2Par
                            // Round 3 missing keeps the totals through round 2 and sets todayPar
                            // to the sentinel.
                            when (this.round3Par == INVALID_ROUND_VALUE) {
                                true -> {
                                    this.todayPar = INVALID_ROUND_VALUE
                                }
                                false -> {
                                    // Example: pars -2, 1 and -3 with strokes 70, 73 and 69 give
                                    // totalPar -4, totalStrokes 212 and todayPar -3.
                                    this.totalPar = newAggregatedRank + this.round3Par
                                    this.totalStrokes = this.totalStrokes + this.round3Strokes
                                    this.todayPar = this.round3Par
                                }
                            }
                        }
                    }
                }
            }
        }
        return contestantRank3
    }

    // Totals of rounds 1 to 4; todayPar holds the par of the last counted round.
    private fun cumulativeRound4(p: GolfContestant): GolfContestant {
        // Same chain as cumulativeRound3, extended to round 4. The first missing par stops the
        // sums and sets todayPar to the sentinel.
        val contestantRank4 = GolfContestant.GolfContestantCopier.copy(p)
        val tempAggregatedRank = contestantRank4.round1Par
        when (tempAggregatedRank == INVALID_ROUND_VALUE) {
            true -> {
                contestantRank4.let {
                    it.totalPar = INVALID_ROUND_VALUE
                    it.totalStrokes = INVALID_ROUND_VALUE
                    it.todayPar = INVALID_ROUND_VALUE
                }
            }
            else -> {
                contestantRank4.let {
                    it.totalPar = tempAggregatedRank
                    it.totalStrokes = it.round1Strokes
                    it.todayPar = tempAggregatedRank
                }
                contestantRank4.run {
                    when (this.round2Par == INVALID_ROUND_VALUE) {
                        true -> {
                            this.todayPar = INVALID_ROUND_VALUE
                        }
                        false -> {
                            val newAggregatedRank = tempAggregatedRank + this.round2Par
                            this.totalPar = newAggregatedRank
                            this.totalStrokes = this.totalStrokes + this.round2Strokes
                            this.todayPar = this.round2Par
                            when (this.round3Par == INVALID_ROUND_VALUE) {
                                true -> {
                                    this.todayPar = INVALID_ROUND_VALUE
                                }
                                false -> {
                                    val newAggregatedRank2 = newAggregatedRank + this.round3Par
                                    this.totalPar = newAggregatedRank2
                                    this.totalStrokes = this.totalStrokes + this.round3Strokes
                                    this.todayPar = this.round3Par
                                    // Round 4 counts only when rounds 1 to 3 all have a par.
                                    when (this.round4Par == INVALID_ROUND_VALUE) {
                                        true -> {
                                            this.todayPar = INVALID_ROUND_VALUE
                                        }
                                        false -> {
                                            // Example: pars -2, 1, -3 and 0 with strokes 70, 73,
                                            // 69 and 72 give totalPar -4, totalStrokes 284 and
                                            // todayPar 0.
                                            this.totalPar = newAggregatedRank2 + this.round4Par
                                            this.totalStrokes = this.totalStrokes + this.round4Strokes
                                            this.todayPar = this.round4Par
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        return contestantRank4
    }
}
