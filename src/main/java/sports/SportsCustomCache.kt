/*
 * Turns one JSON configuration string into a tree of data classes covering image hosting, national
 * images, best-league entries, team sports and individual sports. The companion's parse reads the
 * five top-level sections and builds the national image lists first. It then passes the circle
 * images into parseTeam, so each team-sports area can carry an image path. parseTeamSports and
 * parseIndividual each handle one sport object. Any exception in this chain is caught once in
 * parse, logged, reported with a truncated copy of the input and turned into null, so a caller
 * gets either a complete cache or nothing.
 */
package sports

import org.json.JSONObject
import tv.solvinia.molprovider.sports.SportsType
import tv.solvinia.molprovider.util.JsonUtils
import tv.solvinia.molprovider.util.MClog

/**
 * Holds the result of one parse; none of the five properties is nullable, and parse always fills
 * all of them.
 */
class SportsCustomCache(
    val imgServerInfo: ImgServerInfo,
    val nationalInfo: NationalInfo,
    val bestLeague: List<BestLeague>,
    val team: Team,
    val individual: Individual
) : SportsJsonParser() {
    /**
     * Host and base path are read verbatim from img_server_info; nothing here joins them into a
     * URL.
     */
    data class ImgServerInfo(
        val domain: String,
        val imgBasePath: String
    )

    /**
     * One areaId-to-image pair taken from a single-key JSON object; parseNationalInfo adds an
     * entry only when both strings are non-empty.
     */
    data class NationalInfoImg(
        val areaId: String,
        val imgPath: String
    )

    /**
     * circleImgList comes from circle_img_list and items from rect_img_list; the circle list is
     * also the lookup table for TeamSportsAreaData.imgUrl.
     */
    data class NationalInfo(
        val circleImgList: List<NationalInfoImg>,
        val items: List<NationalInfoImg>
    )

    /**
     * sportsType is resolved from the sports_name text by SportsType.SportsTypeLookup.fromName at
     * parse time, while compId stays as text.
     */
    data class BestLeague(
        val sportsType: SportsType,
        val compId: String
    )

    /**
     * data is the area list of one team sport and items its modify_competition_area pairs; both
     * keep JSON order and duplicates.
     */
    data class TeamSportsArea(
        val data: List<TeamSportsAreaData>,
        val items: List<TeamSportsAreaModify>
    )

    /**
     * imgUrl is not read from the area object: it is copied from the first circle image with an
     * equal areaId, or left as "" when none matches.
     */
    data class TeamSportsAreaData(
        val areaId: String,
        val name: String,
        val countryCode: String,
        val isoCode: String,
        val parentAreaId: String,
        val imgUrl: String
    )

    /**
     * Pairs comp_id with area_id from modify_competition_area, stored without checking that either
     * id appears elsewhere.
     */
    data class TeamSportsAreaModify(
        val compId: String,
        val areaId: String
    )

    data class TeamSportsCompetition(
        val items: List<TeamSportsCompetitionData>
    )

    /**
     * compId comes from the JSON key id and customName from cn.
     */
    data class TeamSportsCompetitionData(
        val compId: String,
        val customName: String,
        val bg: String
    )

    data class TeamInfo(
        val items: List<TeamInfoData>
    )

    /**
     * imgType is the only numeric field in the tree and is read with getInt, so a missing or
     * non-numeric img_t fails the whole parse; the string fields go through JsonUtils.getString.
     */
    data class TeamInfoData(
        val teamId: String,
        val tlaName: String,
        val imgName: String,
        val imgType: Int
    )

    /**
     * One value of Team.sportsMap, built by parseTeamSports from a single sport object.
     */
    data class TeamSports(
        val popularList: List<String>,
        val area: TeamSportsArea,
        val competition: TeamSportsCompetition,
        val teamInfo: TeamInfo
    )

    /**
     * When built by parseTeam, sportsMap holds exactly seven keys, the JSON key names of the
     * sports it reads.
     */
    data class Team(
        val fixedStatsRoundCompIdList: List<String>,
        val sportsMap: Map<String, TeamSports>
    ) {
        // Returns the same map instance as sportsMap.
        val sports: Map<String, TeamSports>
            get() = sportsMap
    }

    /**
     * tourId comes from id and customName from cn in the tour array.
     */
    data class IndividualSportsTour(
        val tourId: String,
        val customName: String,
        val bg: String
    )

    /**
     * fullName comes from the key f_name.
     */
    data class IndividualSportsTeam(
        val teamId: String,
        val color: String,
        val name: String,
        val fullName: String
    )

    /**
     * Links a person (pid) to a team by teamId (tId); no check is made that such an
     * IndividualSportsTeam exists.
     */
    data class IndividualSportsPeople(
        val peopleId: String,
        val teamId: String
    )

    data class IndividualSports(
        val tours: List<IndividualSportsTour>,
        val teams: List<IndividualSportsTeam>,
        val areaIdList: List<String>,
        val peopleList: List<IndividualSportsPeople>
    )

    /**
     * Only motorsports and golf are read, and parse requires both keys.
     */
    data class Individual(
        val motorSports: IndividualSports,
        val golf: IndividualSports
    )

    /**
     * All parsing lives in this named companion. The helpers are public and keep no state, so they
     * can be called alone, but only parse catches exceptions.
     */
    companion object Parser {
        private const val TAG = "SportsCustomCache"

        /** The parser itself, as SportsCache reaches it (SportsCustomCache.parser.parse). */
        val parser: Parser get() = this

        /**
         * Fetches all five top-level sections before building anything, so a missing or mistyped
         * section throws at once: org.json's getJSONObject and getJSONArray raise JSONException in
         * that case. nationalInfo must be built before team because parseTeam needs its circle
         * list.
         */
        fun parse(json: String): SportsCustomCache? {
            try {
                val jObj = JSONObject(json)
                val jImgServerInfo = jObj.getJSONObject("img_server_info")
                val jNationalInfo = jObj.getJSONObject("national_info")
                val jBestLeague = jObj.getJSONArray("best_league")
                val jTeam = jObj.getJSONObject("team")
                val jIndividual = jObj.getJSONObject("individual")

                val imgServerInfo = ImgServerInfo(
                    domain = JsonUtils.getString(jImgServerInfo, "domain"),
                    imgBasePath = JsonUtils.getString(jImgServerInfo, "img_base_path")
                )

                val nationalInfo = parseNationalInfo(jNationalInfo)

                val bestLeague = mutableListOf<BestLeague>()
                if (jBestLeague.length() > 0) {
                    for (i in 0 until jBestLeague.length()) {
                        val jLeagueObj = jBestLeague.getJSONObject(i)
                        // Each best_league element must be an object. Its entries keep array order
                        // and duplicates.
                        val sportsName = JsonUtils.getString(jLeagueObj, "sports_name")
                        val compId = JsonUtils.getString(jLeagueObj, "comp_id")
                        bestLeague.add(
                            BestLeague(
                                compId = compId,
                                sportsType = SportsType.SportsTypeLookup.fromName(sportsName)
                            )
                        )
                    }
                }

                // Passing circleImgList here is what fills imgUrl on every team-sports area.
                val team = parseTeam(jTeam, nationalInfo.circleImgList)

                // Individual sports are fixed to the keys motorsports and golf; a missing one
                // throws and the catch below returns null.
                val jMotorSports = jIndividual.getJSONObject("motorsports")
                val motorSports = parseIndividual(jMotorSports)

                val jGolf = jIndividual.getJSONObject("golf")
                val golf = parseIndividual(jGolf)

                val individual = Individual(
                    motorSports = motorSports,
                    golf = golf
                )

                return SportsCustomCache(
                    imgServerInfo = imgServerInfo,
                    nationalInfo = nationalInfo,
                    bestLeague = bestLeague,
                    team = team,
                    individual = individual
                )
            } catch (e: Exception) {
                // Catches every Exception from this method and the helpers it calls, so one bad
                // field discards the whole cache instead of yielding a partial one.
                e.printStackTrace()

                MClog.e(TAG, "parseCustomCache error: $e")
                // Collects the error text plus a prefix of the input for the report.
                val info = StringBuffer()
                info.append("parseCustomCache error: $e")

                // Caps the echoed JSON at 1000 characters. A 2500-character input is reported as
                // json (1000) followed by its first 1000 characters, while a 300-character input
                // is reported whole as json (300).
                val len = if (json.length > 1000) {
                    1000
                } else {
                    json.length
                }

                info.append("\njson (${len}): ${json.substring(0, len)}")

                // The report is handed to SportsApi.reportCustomCache before null is returned to
                // the caller.
                SportsApi.reportCustomCache(info.toString())
                return null
            }
        }

        /**
         * Requires the people, tour, team and area arrays in the given object and reads them in
         * that order. Any missing array or non-object element throws to the caller, since this
         * method catches nothing. The result lists keep JSON order, duplicates included.
         */
        fun parseIndividual(jObj: JSONObject): IndividualSports {
            val jPeopleList = jObj.getJSONArray("people")
            val peopleList = mutableListOf<IndividualSportsPeople>()
            // len is reused for all four arrays, so it is reassigned before each loop.
            var len = jPeopleList.length()
            for (i in 0 until len) {
                val jPeopleObj = jPeopleList.getJSONObject(i)
                val pid = JsonUtils.getString(jPeopleObj, "pid")
                val tId = JsonUtils.getString(jPeopleObj, "tId")
                peopleList.add(
                    IndividualSportsPeople(
                        peopleId = pid,
                        teamId = tId
                    )
                )
            }

            val jTourList = jObj.getJSONArray("tour")
            val tourList = mutableListOf<IndividualSportsTour>()
            len = jTourList.length()
            for (i in 0 until len) {
                val jTourObj = jTourList.getJSONObject(i)
                val id = JsonUtils.getString(jTourObj, "id")
                val customName = JsonUtils.getString(jTourObj, "cn")
                val bg = JsonUtils.getString(jTourObj, "bg")

                tourList.add(
                    IndividualSportsTour(
                        tourId = id,
                        customName = customName,
                        bg = bg
                    )
                )
            }

            val jTeamList = jObj.getJSONArray("team")
            val teamList = mutableListOf<IndividualSportsTeam>()
            len = jTeamList.length()
            for (i in 0 until len) {
                val jTeamObj = jTeamList.getJSONObject(i)
                val id = JsonUtils.getString(jTeamObj, "id")
                val color = JsonUtils.getString(jTeamObj, "color")
                val name = JsonUtils.getString(jTeamObj, "name")
                val fullName = JsonUtils.getString(jTeamObj, "f_name")

                teamList.add(
                    IndividualSportsTeam(
                        teamId = id,
                        color = color,
                        name = name,
                        fullName = fullName
                    )
                )
            }

            // area holds plain ids rather than objects and is read with getString per index.
            val jAreaList = jObj.getJSONArray("area")
            val areaIdList = mutableListOf<String>()
            len = jAreaList.length()
            for (i in 0 until len) {
                areaIdList.add(jAreaList.getString(i))
            }

            return IndividualSports(
                tours = tourList,
                teams = teamList,
                areaIdList = areaIdList,
                peopleList = peopleList
            )
        }

        /**
         * Builds two lists with the same logic from circle_img_list and rect_img_list. Each
         * element is expected to be an object whose single key is the areaId and whose value is
         * the image path.
         */
        fun parseNationalInfo(jNationalInfo: JSONObject): NationalInfo {
            val jCircleImgList = jNationalInfo.getJSONArray("circle_img_list")
            val circleImgList = mutableListOf<NationalInfoImg>()
            if (jCircleImgList.length() > 0) {
                for (i in 0 until jCircleImgList.length()) {
                    // These are reset for each element, so an object with no keys, such as {},
                    // leaves both strings empty and is logged instead of added.
                    var areaId = ""
                    var imgPath = ""
                    val jCircleImgObj = jCircleImgList.getJSONObject(i)
                    val keys = jCircleImgObj.keys()

                    // each item maps an areaId key to its image path; the last key wins
                    while (keys.hasNext()) {
                        areaId = keys.next()
                        imgPath = JsonUtils.getString(jCircleImgObj, areaId)
                    }

                    if (areaId.isNotEmpty() && imgPath.isNotEmpty()) {
                        circleImgList.add(
                            NationalInfoImg(
                                areaId = areaId,
                                imgPath = imgPath
                            )
                        )
                    } else {
                        MClog.r(TAG, "parseNationalInfo circle error areaId: $areaId, imgPath: $imgPath")
                    }
                }
            }

            val jRectImgList = jNationalInfo.getJSONArray("rect_img_list")
            val rectImgList = mutableListOf<NationalInfoImg>()
            if (jRectImgList.length() > 0) {
                for (i in 0 until jRectImgList.length()) {
                    var areaId = ""
                    var imgPath = ""
                    val jRectImgObj = jRectImgList.getJSONObject(i)
                    val keys = jRectImgObj.keys()

                    // The same last-key rule as in the circle loop applies to rect entries.
                    while (keys.hasNext()) {
                        areaId = keys.next()
                        imgPath = JsonUtils.getString(jRectImgObj, areaId)
                    }

                    if (areaId.isNotEmpty() && imgPath.isNotEmpty()) {
                        rectImgList.add(
                            NationalInfoImg(
                                areaId = areaId,
                                imgPath = imgPath
                            )
                        )
                    } else {
                        MClog.r(TAG, "parseNationalInfo rect error areaId: $areaId, imgPath: $imgPath")
                    }
                }
            }

            // The rect list is exposed as items.
            return NationalInfo(
                circleImgList = circleImgList,
                items = rectImgList
            )
        }

        /**
         * Reads fixed_stats_round_comp_id and seven required sport objects, parsing each with
         * parseTeamSports and the same circle image list. The map keys are the JSON key strings,
         * so lookups must use those exact names.
         */
        fun parseTeam(jTeam: JSONObject, circleImgList: List<NationalInfoImg>): Team {
            val jFixedStatsRoundCompIdList = jTeam.getJSONArray("fixed_stats_round_comp_id")
            val fixedStatsRoundCompIdList = mutableListOf<String>()
            for (i in 0 until jFixedStatsRoundCompIdList.length()) {
                fixedStatsRoundCompIdList.add(jFixedStatsRoundCompIdList.getString(i))
            }

            // This is a HashMap, so iterating sportsMap gives no fixed sport order.
            val sportsMap = hashMapOf<String, TeamSports>()

            val jFootball = jTeam.getJSONObject("football")
            sportsMap["football"] = parseTeamSports(jFootball, circleImgList)

            val jBaseball = jTeam.getJSONObject("baseball")
            sportsMap["baseball"] = parseTeamSports(jBaseball, circleImgList)

            val jAmericanFootball = jTeam.getJSONObject("american_football")
            sportsMap["american_football"] = parseTeamSports(jAmericanFootball, circleImgList)

            val jIceHockey = jTeam.getJSONObject("ice_hockey")
            sportsMap["ice_hockey"] = parseTeamSports(jIceHockey, circleImgList)

            val jBasketball = jTeam.getJSONObject("basketball")
            sportsMap["basketball"] = parseTeamSports(jBasketball, circleImgList)

            val jAustralianFootball = jTeam.getJSONObject("australian_football")
            sportsMap["australian_football"] = parseTeamSports(jAustralianFootball, circleImgList)

            val jCricket = jTeam.getJSONObject("cricket")
            sportsMap["cricket"] = parseTeamSports(jCricket, circleImgList)

            return Team(
                fixedStatsRoundCompIdList = fixedStatsRoundCompIdList,
                sportsMap = sportsMap
            )
        }

        /**
         * Reads popular, area (with list and modify_competition_area), competition and team from
         * one sport object. Those keys are all required, but when the data arrays inside
         * competition and team come back null, the result holds empty lists.
         */
        fun parseTeamSports(jTeamSports: JSONObject, circleImgList: List<NationalInfoImg>): TeamSports {
            val jPopularList = jTeamSports.getJSONArray("popular")
            val popularList = mutableListOf<String>()
            for (i in 0 until jPopularList.length()) {
                popularList.add(jPopularList.getString(i))
            }

            val jArea = jTeamSports.getJSONObject("area")
            val jAreaList = jArea.getJSONArray("list")
            val areaList = mutableListOf<TeamSportsAreaData>()
            for (i in 0 until jAreaList.length()) {
                val jAreaObj = jAreaList.getJSONObject(i)
                val areaId = JsonUtils.getString(jAreaObj, "areaId")

                // image comes from the national circle image with the same areaId, if any
                var imgPath = ""
                // Scans every circle image for each area, and the first match wins: with entries
                // (5, a.png) and (5, b.png), area 5 gets a.png.
                for (circleImg in circleImgList) {
                    if (circleImg.areaId == areaId) {
                        imgPath = circleImg.imgPath
                        break
                    }
                }

                areaList.add(
                    TeamSportsAreaData(
                        areaId = areaId,
                        name = JsonUtils.getString(jAreaObj, "name"),
                        countryCode = JsonUtils.getString(jAreaObj, "country_code"),
                        isoCode = JsonUtils.getString(jAreaObj, "iso_code"),
                        parentAreaId = JsonUtils.getString(jAreaObj, "parent_area_id"),
                        imgUrl = imgPath
                    )
                )
            }

            val jModifyCompetitionAreaList = jArea.getJSONArray("modify_competition_area")
            val modifyCompetitionAreaList = mutableListOf<TeamSportsAreaModify>()
            for (i in 0 until jModifyCompetitionAreaList.length()) {
                val jModifyCompetitionAreaObj = jModifyCompetitionAreaList.getJSONObject(i)
                modifyCompetitionAreaList.add(
                    TeamSportsAreaModify(
                        compId = JsonUtils.getString(jModifyCompetitionAreaObj, "comp_id"),
                        areaId = JsonUtils.getString(jModifyCompetitionAreaObj, "area_id")
                    )
                )
            }

            val area = TeamSportsArea(
                data = areaList,
                items = modifyCompetitionAreaList
            )

            val jCompetition = jTeamSports.getJSONObject("competition")
            val competitionDataList = mutableListOf<TeamSportsCompetitionData>()
            val jCompetitionDataList = JsonUtils.getJsonArray(jCompetition, "data")
            // A null or empty "data" array leaves items empty rather than failing the parse.
            if (jCompetitionDataList != null && jCompetitionDataList.length() > 0) {
                for (i in 0 until jCompetitionDataList.length()) {
                    val jCompetitionDataObj = jCompetitionDataList.getJSONObject(i)
                    competitionDataList.add(
                        TeamSportsCompetitionData(
                            compId = JsonUtils.getString(jCompetitionDataObj, "id"),
                            customName = JsonUtils.getString(jCompetitionDataObj, "cn"),
                            bg = JsonUtils.getString(jCompetitionDataObj, "bg")
                        )
                    )
                }
            }

            val competition = TeamSportsCompetition(
                items = competitionDataList
            )

            val jTeamInfo = jTeamSports.getJSONObject("team")
            val teamInfoDataList = mutableListOf<TeamInfoData>()
            val jTeamInfoDataList = JsonUtils.getJsonArray(jTeamInfo, "data")
            // Same null-or-empty handling as the competition data above.
            if (jTeamInfoDataList != null && jTeamInfoDataList.length() > 0) {
                for (i in 0 until jTeamInfoDataList.length()) {
                    val jTeamInfoDataObj = jTeamInfoDataList.getJSONObject(i)
                    // getInt on img_t throws for a missing or non-numeric value; the exception
                    // escapes this method and makes parse return null.
                    teamInfoDataList.add(
                        TeamInfoData(
                            imgType = jTeamInfoDataObj.getInt("img_t"),
                            teamId = JsonUtils.getString(jTeamInfoDataObj, "id"),
                            tlaName = JsonUtils.getString(jTeamInfoDataObj, "tla"),
                            imgName = JsonUtils.getString(jTeamInfoDataObj, "img_n")
                        )
                    )
                }
            }

            val teamInfo = TeamInfo(
                items = teamInfoDataList
            )

            return TeamSports(
                popularList = popularList,
                area = area,
                competition = competition,
                teamInfo = teamInfo
            )
        }
    }
}
