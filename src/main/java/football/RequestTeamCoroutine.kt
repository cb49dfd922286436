/*
 * Fetches one team's details from the sports API and hands them to the team dispatcher of the
 * given listener hub. The request URL is built from a sport key and the team id, the JSON body is
 * loaded, and, if loading reported no error, the nested "datasportsgroup" object is parsed into a
 * TeamResponse of head info plus TeamDetails. Loading errors, parse exceptions and missing
 * required keys all end in onError, and success ends in onSuccess, each keyed by the requested
 * teamId.
 */
package football

import app.mobile.Helpers
import app.net.error.AuthError
import app.mapper.DataMappers
import org.json.JSONArray
import org.json.JSONObject
import sports.SportsApi
import sports.SportsInfo
import sports.SocialMedia
import sports.SportsJsonParser
import tv.solvinia.molprovider.sports.SportsType
import tv.solvinia.molprovider.util.JsonUtils
import tv.solvinia.molprovider.util.MClog

suspend fun requestTeamCoroutine(
    sportsType: SportsType,
    teamId: String,
    listener: SportsListenerHub,
) {

    // Soccer is always queried as "soccer"; every other sport uses its own sportsKey.
    val sportsKey = when (sportsType) {
        SportsType.SOCCER -> "soccer"
        else -> sportsType.sportsKey
    }

    // For sport key soccer and teamId 123 the path ends in /get-team?s=soccer&i=123; teamId is
    // inserted into the string as given.
    val url = SportsApi.baseUrl + TeamApi.Rankings.teamBaseUrl +
            "/get-team?s=$sportsKey&i=$teamId"
    Helpers.logDebug("getTeam url: ", url, "TeamSportsApi")

    // When the load result has an error, the listener gets that error and the function returns
    // before any parsing.
    val load = SportsApi.loadDataToJson(sportsKey, url)
    if (load.error != null) {
        MClog.r("TeamSports", "requestTeam error - ${load.error}")
        listener.teamDispatcher.onError(teamId, load.error)
        return
    }

    val json = load.json
    MClog.d("TeamSports", "requestTeam json: $json")
    // Every parsing step sits in this try, so a missing required key or a wrongly typed value
    // throws, gives null, and is reported below as an error wrapping the raw JSON.
    val result: TeamResponse? = try {
        val inputData = JSONObject(json)
        // The root must hold a "datasportsgroup" object; headInfo and the "team" object are both
        // read from it.
        val data = inputData.getJSONObject("datasportsgroup")

        val headInfo = SportsJsonParser.parseHeadInfo(data)

        val team = data.getJSONObject("team")
        val relatedTeams = mutableListOf<TeamEntry>()
        if (team.has("related_team")) {
            // related_team may be one object or an array of them; both shapes become TeamEntry
            // items, with type "youth" mapped to 3, "reserve" to 2 and any other value to 1.
            when (val item = team.get("related_team")) {
                is JSONObject -> {
                    val type = when (SportsJsonParser.getString(item, "type")) {
                        "youth" -> 3
                        "reserve" -> 2
                        else -> 1
                    }
                    relatedTeams.add(
                        TeamEntry(
                            SportsJsonParser.getString(item, "team_id"),
                            type,
                            SportsJsonParser.getString(item, "order"),
                            SportsJsonParser.getString(item, "team_name")
                        )
                    )
                }

                is JSONArray -> {
                    val relatedArray = team.getJSONArray("related_team")
                    for (i in 0 until relatedArray.length()) {
                        val related = relatedArray.getJSONObject(i)
                        val type = when (JsonUtils.getString(related, "type")) {
                            "youth" -> 3
                            "reserve" -> 2
                            else -> 1
                        }
                        relatedTeams.add(
                            TeamEntry(
                                JsonUtils.getString(related, "team_id"),
                                type,
                                JsonUtils.getString(related, "order"),
                                JsonUtils.getString(related, "team_name"),
                            )
                        )
                    }
                }
            }
        }

        // team_extra and team_social_media are optional: when absent, clubDetails and media stay
        // null instead of failing the parse.
        val club = if (team.has("team_extra")) team.getJSONObject("team_extra") else null
        val clubDetails = club?.let {
            ClubDetails(
                SportsJsonParser.getString(it, "address"),
                SportsJsonParser.getString(it, "address_zip"),
                SportsJsonParser.getString(it, "address_city"),
                SportsJsonParser.getString(it, "website"),
                SportsJsonParser.getString(it, "official_name"),
                SportsJsonParser.getString(it, "founded"),
                SportsJsonParser.getString(it, "club_colors"),
                SportsJsonParser.getString(it, "team_logo"),
                SportsJsonParser.getString(it, "nicknames"),
                SportsJsonParser.getString(it, "primary_venue_id"),
                SportsJsonParser.getString(it, "primary_venue_name"),
            )
        }

        val socialMedia = if (team.has("team_social_media")) {
            team.getJSONObject("team_social_media")
        } else {
            null
        }
        val media = socialMedia?.let {
            SocialMedia(
                SportsJsonParser.getString(it, "facebook"),
                SportsJsonParser.getString(it, "twitter"),
                SportsJsonParser.getString(it, "youtube"),
                SportsJsonParser.getString(it, "instagram"),
                SportsJsonParser.getString(it, "vk")
            )
        }

        // last_matches comes in two shapes: an array whose elements each wrap a "match" that is
        // one object or an array, or a single object whose "match" is one object or an array.
        // Every shape is flattened into lastMatches in document order, each item parsed by
        // DataMappers.parseMatch for this sport.
        val lastMatches = mutableListOf<Match>()
        if (team.has("last_matches")) {
            when (val item = team.get("last_matches")) {
                is JSONArray -> {

                    for (i in 0 until item.length()) {
                        // Each element must have a "match" key; if it is missing, get throws and
                        // the whole team response fails.
                        val match = item.getJSONObject(i).get("match")

                        when (match) {
                            is JSONObject -> {
                                lastMatches.add(DataMappers.parseMatch(sportsType, match))
                            }

                            is JSONArray -> {
                                for (i in 0 until match.length()) {
                                    val match = match.getJSONObject(i)
                                    lastMatches.add(DataMappers.parseMatch(sportsType, match))
                                }
                            }
                        }
                    }
                }

                else -> {
                    // Any value that is not an array is read as an object here; a value of another
                    // type makes getJSONObject throw, failing the whole response.
                    val last = team.getJSONObject("last_matches").get("match")

                    when (last) {
                        is JSONObject -> {
                            lastMatches.add(DataMappers.parseMatch(sportsType, last))
                        }

                        is JSONArray -> {
                            for (i in 0 until last.length()) {
                                val match = last.getJSONObject(i)
                                lastMatches.add(DataMappers.parseMatch(sportsType, match))
                            }
                        }
                    }
                }
            }
        }
        // next_matches is read with the same shape rules as last_matches and fills nextMatches.
        val nextMatches = mutableListOf<Match>()
        if (team.has("next_matches")) {
            when (val item = team.get("next_matches")) {
                is JSONArray -> {

                    for (i in 0 until item.length()) {
                        val match = item.getJSONObject(i).get("match")

                        when (match) {
                            is JSONObject -> {
                                nextMatches.add(DataMappers.parseMatch(sportsType, match))
                            }

                            is JSONArray -> {
                                for (i in 0 until match.length()) {
                                    val match = match.getJSONObject(i)
                                    nextMatches.add(DataMappers.parseMatch(sportsType, match))
                                }
                            }
                        }
                    }
                }

                else -> {
                    val last = team.getJSONObject("next_matches").get("match")

                    when (last) {
                        is JSONObject -> {
                            nextMatches.add(DataMappers.parseMatch(sportsType, last))
                        }

                        is JSONArray -> {
                            for (i in 0 until last.length()) {
                                val match = last.getJSONObject(i)
                                nextMatches.add(DataMappers.parseMatch(sportsType, match))
                            }
                        }
                    }
                }
            }
        }

        // Team type code: "club" gives 2, anything else gives 1.
        val type = when (SportsJsonParser.getString(team, "type")) {
            "club" -> 2
            else -> 1
        }

        val id = SportsJsonParser.getString(team, "team_id")
        // A non-empty name from SportsLookups for this id and sport wins; when the lookup returns
        // null or an empty string, the feed's tla_name is used.
        val tla = SportsInfo.SportsLookups.getTeamName(
            id,
            sportsType
        )?.takeIf { it.isNotEmpty() } ?: SportsJsonParser.getString(team, "tla_name")

        // Arguments are positional: id, names, tla, type code, gender, status, area, then related
        // teams, the two optional blocks and both match lists.
        val teamData = TeamDetails(
            id,
            SportsJsonParser.getString(team, "team_name"),
            SportsJsonParser.getString(team, "short_name"),
            tla,
            type,
            SportsJsonParser.getString(team, "gender"),
            SportsJsonParser.getString(team, "status"),
            SportsJsonParser.getString(team, "area_id"),
            SportsJsonParser.getString(team, "area_name"),
            relatedTeams,
            clubDetails,
            media,
            lastMatches,
            nextMatches
        )
        // TeamResponse is the last expression of the try block and so becomes result.
        TeamResponse(
            headInfo,
            teamData
        )
    } catch (e: Exception) {
        // The exception is only printed; the caller learns of it through the null result.
        e.printStackTrace()
        null
    }

    // One dispatcher callback fires per call, carrying the requested teamId rather than the id
    // read from the response.
    if (result != null) {
        listener.teamDispatcher.onSuccess(teamId, result)
    } else {
        listener.teamDispatcher.onError(teamId, AuthError(json))
    }
}
