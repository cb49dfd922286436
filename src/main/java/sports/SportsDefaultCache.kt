/*
 * Builds the in-memory sports cache from a JSON response. It keeps a copy of that response in a
 * local file and falls back to the file when the response cannot be used. parseSportsServerCache
 * hands the "team" object to parseTeamSportsServerCacheContents and the "individual" object to
 * parseIndividualSportsServerCacheContents; each walks every SportsType and passes the per-sport
 * work to a private parser. collectBestLeagues then resolves the cached best-league picks against
 * the two parsed halves. Several helpers read SportsCache.cacheState for competition order,
 * popular lists, areas, image prefixes and best leagues, so those parts come out empty or default
 * while that state is null.
 */
package sports

import android.util.Log
import football.AmericanFootballStat
import football.AreaInfo
import football.BaseballStat
import football.BasketballStat
import football.CompetitionRound
import football.CricketLeaderboardType
import football.EmptyStat
import football.FootballRankingStat
import football.FootballStat
import football.GroupKey
import football.HockeyStatType
import football.MatchKind
import football.NoStatType
import football.PlayerSummary
import football.SeasonRound
import football.RoundType
import football.SeasonStat
import football.SoccerStatType
import football.TeamSportsDefaultCache
import football.TypedItem
import football.UnknownStatType
import football.VolleyballStat
import sports.individual.IndividualSportsCache
import sports.individual.IndividualSportsParser
import tv.solvinia.molprovider.module.db.MolProvider
import tv.solvinia.molprovider.sports.SportsType
import tv.solvinia.molprovider.util.JsonUtils
import tv.solvinia.molprovider.util.MClog
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import java.io.File

/**
 *Default Sports data (Local File cache file)
 */
data class SportsDefaultCache(
    val bestLeagues: List<BestLeague>,
    val teamSports: TeamSportsDefaultCache,
    val individualSports: IndividualSportsCache,
) {
    /** The parts under the names the view model reads them by. */
    val teamCache: TeamSportsDefaultCache get() = teamSports
    val candidates: List<BestLeague> get() = bestLeagues
    val individualCache: IndividualSportsCache get() = individualSports

    /**
     * One resolved best-league entry. id and name come from the matched competition or tour. logo
     * holds the season suffix for team sports and is empty for individual sports.
     */
    data class BestLeague(
        val sportsType: SportsType,
        val id: String,
        val name: String,
        val logo: String,
    )

    open class SportsTypeEntry(
        val sportsType: SportsType,
    )

    /**
     * isFav is the only stored favorite state, and isFavorite reads and writes it, so both names
     * always show the same value.
     */
    open class FavoriteItem(
        val id: String,
        val name: String,
        var isFav: Boolean,
    ) {
        /** The name and favorite flag under the names the league lists read them by. */
        val title: String get() = name
        var isFavorite: Boolean
            get() = isFav
            set(value) {
                isFav = value
            }

        /**
         * Debug text built from the three stored fields, for example "id: 7, name: X, isFav:
         * true".
         */
        override fun toString(): String {
            return "id: $id, name: $name, isFav: $isFav"
        }
    }

    companion object {
        private const val TAG = "SportsDefaultCache"

        /**
         * Resolves each entry of SportsCache.cacheState.bestLeague, in that order, against the
         * freshly parsed caches. Team sports look compId up in competitionsById of their sport;
         * the other sports look it up in toursById. Entries whose sport or id is not found, or
         * whose id or name is empty, are logged and left out. The result can therefore be shorter
         * than the cached list, and it is empty when cacheState is null.
         */
        private fun collectBestLeagues(
            teamSports: TeamSportsDefaultCache,
            individualSports: IndividualSportsCache,
        ): ArrayList<BestLeague> {
            val bestList = ArrayList<BestLeague>()
            val bestLeagueMap = SportsCache.cacheState?.bestLeague ?: emptyList()

            for (bestItem in bestLeagueMap) {
                val sportsType = bestItem.sportsType
                val sports = sportsType.sportsKey
                // UNKNOWN and the empty strings mean "not found"; they stay as they are whenever
                // the lookups below return null.
                var bestType = SportsType.UNKNOWN
                var bestId = ""
                var bestName = ""
                var bestSuffix = ""

                if (sportsType.hasTeams) {
                    val compId = bestItem.compId
                    // sportsMap is keyed by sportsKey, the same key
                    // parseTeamSportsServerCacheContents uses when filling it.
                    val teamSportsMap = teamSports.sportsMap[sports]

                    val competitionItems = teamSportsMap?.competitionsById?.get(compId)
                    competitionItems?.let { competitionItem ->
                        // first season that has a non-empty suffix
                        for (season in competitionItem.seasons) {
                            // If no season has a non-empty suffix, the loop ends holding the last
                            // season's empty suffix, and with no seasons it stays empty. The entry
                            // is still kept, since the suffix is not checked below.
                            bestSuffix = season.suffix
                            if (bestSuffix.isNotEmpty()) {
                               break
                            }
                        }

                        bestId = competitionItem.competitionId
                        bestName = competitionItem.name
                        bestType = sportsType
                    }
                } else {
                    val compId = bestItem.compId
                    val individualSMap = individualSports.sportsMap[sports]
                    val tourItem = individualSMap?.toursById?.get(compId)

                    tourItem?.let {
                        bestId = it.id
                        bestName = it.name
                        // Tours carry no suffix, so individual best leagues always get an empty
                        // logo.
                        bestSuffix = ""
                        bestType = sportsType
                    }
                }

                // check best item validation
                var isItemError = false
                // Example: a team entry whose competition was found but has an empty name fails
                // here. An entry whose competition is absent keeps UNKNOWN and fails in the else
                // branch.
                if (bestType != SportsType.UNKNOWN) {
                    if (bestId.isEmpty() || bestName.isEmpty()) {
                        isItemError = true;
                    }
                } else {
                    isItemError = true;
                }

                if (isItemError) {
                    MClog.e(TAG, "best item error - sportsType: $bestType, bestId: $bestId, bestName: $bestName")
                } else {
                    bestList.add(
                        BestLeague(
                            sportsType = bestType,
                            id = bestId,
                            name = bestName,
                            logo = bestSuffix,
                        )
                    )
                }
            }

            return bestList
        }

        /**
         * Turns the cached area list of one sport into AreaInfo rows, in cached order, with each
         * image path made absolute; no fresh data is parsed here. Returns an empty list when
         * cacheState, the sport or its area data is absent.
         */
        fun getLeagues(sportsType: SportsType): ArrayList<AreaInfo> {
            val sports = sportsType.sportsKey

            val areaItems = 
                SportsCache.cacheState?.team?.sportsMap?.get(sports)?.area?.data
                    ?: emptyList()

            val results = ArrayList<AreaInfo>()

            if (areaItems.isNotEmpty()) {
                // Reached only when areaItems was read from cacheState, which both !! reads rely
                // on. The prefix is plain concatenation with no separator added: domain D, base
                // path P and imgUrl U give D+P+U.
                val prefix = "${SportsCache.cacheState!!.imgServerInfo.domain}${SportsCache.cacheState!!.imgServerInfo.imgBasePath}"

                for (area in areaItems) {
                    results.add(
                        AreaInfo(
                            area.areaId,
                            area.name,
                            area.countryCode,
                            area.isoCode,
                            area.parentAreaId,
                            "${prefix}${area.imgUrl}"
                        )
                    )
                }
            }

            return results
        }

        // cases are SportsType ordinals of the team sports
        fun getRankingsTeamTypes(sportsType: SportsType): ArrayList<TypedItem> {
            val types = ArrayList<TypedItem>()

            when (sportsType.ordinal) {
                1 -> {
                    for (statType in HockeyStatType.values()) {
                        types.add(statType)
                    }
                }
                2 -> {
                    for (statType in FootballStat.values()) {
                        types.add(statType)
                    }
                }
                3 -> {
                    for (statType in BaseballStat.values()) {
                        types.add(statType)
                    }
                }
                4 -> {
                    for (statType in BasketballStat.values()) {
                        types.add(statType)
                    }
                }
                5 -> {
                    for (statType in AmericanFootballStat.values()) {
                        types.add(statType)
                    }
                }
                7 -> {
                    for (statType in VolleyballStat.values()) {
                        types.add(statType)
                    }
                }
                8 -> {
                    for (statType in CricketLeaderboardType.values()) {
                        types.add(statType)
                    }
                }
                else -> {
                    MClog.e(TAG, "getRankingsTeamTypeList type error: ${sportsType.sportsKey}")
                }
            }
            return types
        }

        // cases are SportsType ordinals of the team sports
        fun getRankingsIndividualTypes(sportsType: SportsType): ArrayList<TypedItem> {
            val types = ArrayList<TypedItem>()

            when (sportsType.ordinal) {
                1 -> {
                    for (statType in EmptyStat.values()) {
                        types.add(statType)
                    }
                }
                2 -> {
                    for (statType in SeasonStat.values()) {
                        types.add(statType)
                    }
                }
                3 -> {
                    for (statType in FootballRankingStat.values()) {
                        types.add(statType)
                    }
                }
                4 -> {
                    for (statType in SoccerStatType.values()) {
                        types.add(statType)
                    }
                }
                5 -> {
                    for (statType in UnknownStatType.values()) {
                        types.add(statType)
                    }
                }
                7 -> {
                    for (statType in NoStatType.values()) {
                        types.add(statType)
                    }
                }
                8 -> {
                    for (statType in MatchKind.values()) {
                        types.add(statType)
                    }
                }
                else -> {
                    MClog.e(TAG, "getRankingsTeamTypeList type error: ${sportsType.sportsKey}")
                }
            }

            return types
        }

        /**
         * Parses one individual-sport season object into a Season. It also writes into
         * teamInfoMap, which the caller shares across every season of one sport, so a later
         * contestant overwrites an earlier team entry with the same team id. The optional blocks
         * season_extra, discipline and contestant are read only when present. A season_extra that
         * lacks competition, city or venue makes getJSONObject throw, and the caller turns that
         * into a null sport.
         */
        @Throws(JSONException::class)
        fun parseSeason(
            teamInfoMap: HashMap<String, IndividualSportsCache.DefaultCacheContestantTeam>,
            seasonObj: JSONObject,
        ): IndividualSportsCache.Season {
            val seasonId = SportsJsonParser.optString(seasonObj, "season_id")
            val seasonTitle = SportsJsonParser.optString(seasonObj, "title")
            val seasonName =
                SportsJsonParser.optString(seasonObj, "original_name")
            val startDate = SportsJsonParser.optString(seasonObj, "start_date")
            // Each date is kept both as the raw text and as milliseconds from
            // SportsCache.parseDate.
            val startTimeMs =
                SportsCache.parseDate(startDate)
            val endDate = SportsJsonParser.optString(seasonObj, "end_date")
            val endTimeMs =
                SportsCache.parseDate(endDate)
            val seasonLogo = SportsJsonParser.optString(seasonObj, "logo")

            // extra stays null when season_extra is absent. parseIndividualSport then finds no
            // competition for this season.
            var extra: IndividualSportsCache.SeasonExtra? = null
            if (seasonObj.has("season_extra")) {
                val extraObj = seasonObj.getJSONObject("season_extra")
                val statusStr = SportsJsonParser.optString(extraObj, "status")
                // Only the two exact strings are mapped; any other value, including a missing
                // status, counts as ACTIVE.
                val status = when (statusStr) {
                    "Finished" -> IndividualSportsCache.SeasonStatus.FINISHED
                    "Scheduled" -> IndividualSportsCache.SeasonStatus.SCHEDULED
                    else -> IndividualSportsCache.SeasonStatus.ACTIVE
                }

                val compObj = extraObj.getJSONObject("competition")
                val competitionId =
                    SportsJsonParser.optString(compObj, "competition_id")
                val competitionName =
                    SportsJsonParser.optString(compObj, "competition_name")
                val competitionAreaId =
                    SportsJsonParser.optString(compObj, "area_id")
                val competitionAreaName =
                    SportsJsonParser.optString(compObj, "area_name")

                val cityObj = extraObj.getJSONObject("city")
                val cityId =
                    SportsJsonParser.optString(cityObj, "city_id")
                val cityName =
                    SportsJsonParser.optString(cityObj, "city_name")

                val venueObj = extraObj.getJSONObject("venue")
                val venueId =
                    SportsJsonParser.optString(venueObj, "venue_id")
                val venueName =
                    SportsJsonParser.optString(venueObj, "venue_name")
                val venueImage =
                    SportsJsonParser.optString(venueObj, "venue_image")

                // Prize pool and winner's share go through IndividualSportsParser.formatCurrency,
                // while currency and the remaining fields are stored as read.
                val prizePool = IndividualSportsParser.formatCurrency(
                    SportsJsonParser.optString(extraObj, "prize_pool")
                )
                val winnersShare = IndividualSportsParser.formatCurrency(
                    SportsJsonParser.optString(extraObj, "winners_share")
                )
                val surface =
                    SportsJsonParser.optString(extraObj, "surface")
                val seasonType =
                    SportsJsonParser.optString(extraObj, "type")
                val currency =
                    SportsJsonParser.optString(extraObj, "currency")
                val fedexWinPoints = SportsJsonParser.optString(
                    extraObj, "fedex_win_points"
                )

                val competition = IndividualSportsCache.Competition(
                    competitionId = competitionId,
                    competitionName = competitionName,
                    areaId = competitionAreaId,
                    areaName = competitionAreaName,
                )

                val city = IndividualSportsCache.SeasonExtraCity(
                    cityId = cityId,
                    cityName = cityName,
                )

                val venue = IndividualSportsCache.SeasonExtraVenue(
                    venueId = venueId,
                    venueName = venueName,
                    venueImg = venueImage,
                )

                extra = IndividualSportsCache.SeasonExtra(
                    status = status,
                    type = seasonType,
                    surface = surface,
                    prizePool = prizePool,
                    currency = currency,
                    fedexWinPoints = fedexWinPoints,
                    winnersShare = winnersShare,
                    competition = competition,
                    city = city,
                    venue = venue,
                )
            }

            val discipline = mutableListOf<IndividualSportsCache.Discipline>()
            if (seasonObj.has("discipline")) {
                // The discipline value may be a single object or an array, and both paths build
                // the same Discipline. Any other JSON type leaves the list empty.
                val discObj = seasonObj.get("discipline")
                if (discObj is JSONObject) {
                    val dObj = discObj
                    val id =
                        SportsJsonParser.optString(dObj, "discipline_id")
                    val name = SportsJsonParser.optString(dObj, "name")
                    val gender = SportsJsonParser.optString(dObj, "gender")
                    val ageGroup = SportsJsonParser.optString(dObj, "age_group")
                    val disType = SportsJsonParser.optString(dObj, "type")
                    val winnerId =
                        SportsJsonParser.optString(dObj, "winner_id")
                    val winnerName =
                        SportsJsonParser.optString(dObj, "winner_name")

                    val discipline_1 = IndividualSportsCache.Discipline(
                        disciplineId = id,
                        name = name,
                        gender = gender,
                        ageGroup = ageGroup,
                        type = disType,
                        winnerId = winnerId,
                        winnerName = winnerName,
                    )
                    discipline.add(discipline_1)
                } else if (discObj is JSONArray) {
                    for (i in 0 until discObj.length()) {
                        val dObj = discObj.getJSONObject(i)
                        val id =
                            SportsJsonParser.optString(dObj, "discipline_id")
                        val name = SportsJsonParser.optString(dObj, "name")
                        val gender = SportsJsonParser.optString(dObj, "gender")
                        val ageGroup = SportsJsonParser.optString(dObj, "age_group")
                        val disType = SportsJsonParser.optString(dObj, "type")
                        val winnerId =
                            SportsJsonParser.optString(dObj, "winner_id")
                        val winnerName =
                            SportsJsonParser.optString(dObj, "winner_name")

                        val discipline_1 = IndividualSportsCache.Discipline(
                            disciplineId = id,
                            name = name,
                            gender = gender,
                            ageGroup = ageGroup,
                            type = disType,
                            winnerId = winnerId,
                            winnerName = winnerName,
                        )
                        discipline.add(discipline_1)
                    }
                }
            }

            val contestants = mutableListOf<IndividualSportsCache.DefaultCacheContestant>()
            // When present, contestant must be an array, because getJSONArray throws on any other
            // type.
            if (seasonObj.has("contestant")) {
                val contArr = seasonObj.getJSONArray("contestant")
                for (i in 0 until contArr.length()) {
                    val cObj = contArr.getJSONObject(i)
                    val peopleId =
                        JsonUtils.getString(cObj, "people_id")
                    val teamId = JsonUtils.getString(cObj, "team_id")

                    val contestant = IndividualSportsCache.DefaultCacheContestant(
                        peopleId = peopleId,
                        teamId = teamId,
                    )

                    val teamName =
                        JsonUtils.getString(cObj, "team_name")
                    val shortName =
                        JsonUtils.getString(cObj, "short_name")
                    // Each contestant also registers its team in the shared map under team_id. The
                    // contestant keeps only the two ids, so team names are found later through
                    // teamsById.
                    teamInfoMap[teamId] = IndividualSportsCache.DefaultCacheContestantTeam(
                        teamId = teamId,
                        teamName = teamName,
                        shortName = shortName,
                    )

                    contestants.add(contestant)
                }
            }

            return IndividualSportsCache.Season(
                seasonId = seasonId,
                title = seasonTitle,
                originalName = seasonName,
                startDate = startDate,
                startDateTimeMs = startTimeMs,
                endDate = endDate,
                endDateTimeMs = endTimeMs,
                logo = seasonLogo,
                seasonExtra = extra,
                disciplineList = discipline,
                contestants = contestants,
            )
        }

        /**
         * Walks every SportsType in declaration order and parses only ordinals 6, 9 and 10 from
         * the individual object, keyed by sportsKey. A sport whose key is absent or whose parsing
         * throws is skipped. So this always returns a cache, possibly with no categories, and the
         * list follows enum order.
         */
        suspend fun parseIndividualSportsServerCacheContents(
            individualSport: JSONObject,
        ): IndividualSportsCache {
            val sportCategories = ArrayList<IndividualSportsCache.SportCategory>()
            val sportCategoryMap = HashMap<String, IndividualSportsCache.SportCategory>()

            val individualSportsTypes = SportsType.values()
            for (individualSportsType in individualSportsTypes) {

                if (individualSportsType == SportsType.UNKNOWN) {
                    continue
                }

                val sportKey = individualSportsType.sportsKey
                var sportCategory: IndividualSportsCache.SportCategory? = null
                // SportsType ordinals of the individual sports
                when (individualSportsType.ordinal) {
                    6, 9, 10 -> {
                        sportCategory = parseIndividualSport(individualSportsType, individualSport, sportKey)
                    }
                    else -> {
                        sportCategory = null
                    }
                }

                // The list keeps enum order and the map gives lookup by sportsKey; both hold the
                // same category objects.
                sportCategory?.let { category ->
                    sportCategories.add(category)
                    sportCategoryMap[individualSportsType.sportsKey] = category
                }
            }

            return IndividualSportsCache(
                sportCategories,
                sportCategoryMap,
            )
        }

        /**
         * Builds one SportCategory from obj[key] by going through each tour, each of its tour
         * seasons, and each season via parseSeason. Competitions, contestants and teams are
         * collected into maps that span the whole sport. Returns null when the key is absent, and
         * also when anything throws, because the catch covers the whole body; one malformed
         * required field drops the entire sport.
         */
        private suspend fun parseIndividualSport(type: SportsType, obj: JSONObject, key: String): IndividualSportsCache.SportCategory? {
            try
            {
                var sportCategory: IndividualSportsCache.SportCategory? = null
                if (obj.has(key)) 
                {
                    val sport = obj.getJSONObject(key)
                    val discipline = mutableListOf<String>()
                    val competitions = mutableListOf<IndividualSportsCache.Competition>()
                    val competitionMap = HashMap<String, IndividualSportsCache.Competition>()
                    val contestantMap = HashMap<String, IndividualSportsCache.DefaultCacheContestant>()
                    val teamInfoMap = HashMap<String, IndividualSportsCache.DefaultCacheContestantTeam>()
                    val tours = mutableListOf<IndividualSportsCache.Tour>()
                    val tourMap = HashMap<String, IndividualSportsCache.Tour>()

                    // tour and tour_season are required arrays; if either is missing, the
                    // exception ends in the catch below.
                    val toursArr = sport.getJSONArray("tour")
                    for (i in 0 until toursArr.length())
                    {
                        val tourObj = toursArr.getJSONObject(i)
                        val id = JsonUtils.getString(tourObj, "tour_id")
                        val name = JsonUtils.getString(tourObj, "name")
                        var tourName = name
                        // Motor sports tours may be renamed through SportsLookups.getTourLabel; a
                        // null label keeps the server name.
                        if (type == SportsType.MOTOR_SPORTS) {
                            val labelRes = SportsInfo.SportsLookups.getTourLabel(id)
                            if (labelRes != null) {
                                tourName = labelRes;
                            }
                        }

                        // Declared var because the trimming step below may replace it with a
                        // two-element list.
                        var tourSeasons = mutableListOf<IndividualSportsCache.TourSeason>()
                        val tourSeasonArr = tourObj.getJSONArray("tour_season")
                        for (j in 0 until tourSeasonArr.length())
                        {
                            val tourSeasonObj = tourSeasonArr.getJSONObject(j)
                            val tourSeasonId = JsonUtils.getString(tourSeasonObj, "tour_season_id")
                            val tourSeasonTitle = JsonUtils.getString(tourSeasonObj, "title")
                            val tourSeasonName = JsonUtils.getString(tourSeasonObj, "name")
                            val tourSeasonLogo = JsonUtils.getString(tourSeasonObj, "logo")

                            val seasonMap = HashMap<String, IndividualSportsCache.Season>()
                            val seasons = mutableListOf<IndividualSportsCache.Season>()
                            // The season value may be an object or an array; any other type yields
                            // a tour season with no seasons.
                            val seasonsObj = tourSeasonObj.get("season")
                            when (seasonsObj) {
                                is JSONObject -> {
                                    val season = parseSeason(teamInfoMap, seasonsObj)
                                    seasons.add(season)

                                    seasonMap[season.seasonId] = season
                                }
                                is JSONArray -> {
                                    for (i in 0 until seasonsObj.length()) {
                                        val seasonObj = seasonsObj.getJSONObject(i)

                                        val season = parseSeason(teamInfoMap, seasonObj)
                                        seasons.add(season)

                                        seasonMap[season.seasonId] = season
                                    }
                                }
                                else -> {}
                            }

                            // parse competition
                            for (season in seasons) {

                                // Competitions with an empty id are skipped. The list can hold the
                                // same competition more than once across seasons, while
                                // competitionMap keeps the last one per id. contestantMap likewise
                                // keeps the last contestant per people_id.
                                val competition = season.seasonExtra?.competition
                                competition?.let { comp ->
                                    if (comp.competitionId.isNotEmpty()) {
                                        competitions.add(comp)
                                        competitionMap[comp.competitionId] = comp
                                    }
                                }

                                for (contestant in season.contestants) {
                                    contestantMap[contestant.peopleId] = contestant
                                }
                            }

                            val tourSeason = IndividualSportsCache.TourSeason(
                                tourSeasonId = tourSeasonId,
                                title = tourSeasonTitle,
                                name = tourSeasonName,
                                logo = tourSeasonLogo,
                                seasons = seasons,
                            )

                            tourSeasons.add(tourSeason)
                        }

                        // once the last tour season has started, keep only the last two
                        // and mark the older one inactive
                        if (tourSeasons.size >= 2) {
                            // Trimming runs after competitions and contestants were gathered, so
                            // those maps still include seasons from tour seasons dropped here. The
                            // newest tour season is taken to be the last one, and the kept pair is
                            // reordered newest first. For tour seasons [A, B, C] where C has
                            // started, the list becomes [C, B] with B inactive; if C has not
                            // started, all three stay and none is marked.
                            val topSeason = tourSeasons[tourSeasons.lastIndex]
                            val oldSeason = tourSeasons[tourSeasons.lastIndex - 1]
                            val dateStr = if (topSeason.seasons.isEmpty()) "1970-01-01" else topSeason.seasons[0].startDate
                            MClog.d(TAG, "parseIndividualSportsServerCacheSports top season start date: $dateStr")
                            val seasonStartTimeMs = SportsCache.parseDate(dateStr)
                            val now = System.currentTimeMillis()
                            Log.d(TAG, "")
                            if (seasonStartTimeMs < now) {
                                oldSeason.isActive = false

                                tourSeasons = arrayListOf(topSeason, oldSeason)

                                MClog.r(TAG, "remove old season now: $now, seasonStartTimeMs: $seasonStartTimeMs ($dateStr)")
                                MClog.r(TAG, "remove old season tour info: $tourName($id)")
                                MClog.r(TAG, "remove old season topSeason info: $topSeason")
                                MClog.r(TAG, "remove old season oldSeason info: $oldSeason")
                            }
                        }

                        val tour = IndividualSportsCache.Tour(
                            tourId = id,
                            name = tourName,
                            tourSeasons = tourSeasons,
                        )

                        tours.add(tour)
                        // labels receives the tour ids, one per tour, in tour order.
                        discipline.add(id)
                        tourMap[id] = tour
                    }

                    for (team in teamInfoMap.values) {
                        MClog.d(TAG, "contestantTeamMap data - ${team.teamId} - ${team.teamName} - ${team.shortName}")
                    }

                    sportCategory = IndividualSportsCache.SportCategory(
                        type = type,
                        labels = discipline,
                        tours = tours,
                        toursById = tourMap,
                        competitions = competitions,
                        competitionsById = competitionMap,
                        contestantsById = contestantMap,
                        teamsById = teamInfoMap,
                    )
                }
                // At this point null means only that the sport key was missing from obj.
                return sportCategory
            } catch (e: Exception) {
                e.printStackTrace()
                Log.e(TAG, "parseIndividualSportsServerCacheSports error: ${e.localizedMessage}")
            }

            return null
        }

        /**
         * Entry point for the combined sports cache. Server JSON is used only when its status is
         * 100 and it has a "data" object. That raw response replaces the local file only when
         * both its parts parsed. If the team or individual part is missing, the local file is
         * parsed instead. Any exception along the way is reported together with the raw json and
         * the local text, and the result is null.
         */
        suspend fun parseSportsServerCache(json: String?): SportsDefaultCache? {
            val localFileText = StringBuffer()

            // The same fixed path under the provider's files root is both the fallback source and
            // the place where an accepted response is saved.
            val localFilePath = MolProvider.ProviderAccessor.getFilesRootPath() + "/sports/sports_cache.json"
            val localFile = File(localFilePath)
            // Checked once before the server data is handled, so a file written below is not
            // re-read in this call. The value also goes into both error reports.
            val existLocalFile = localFile.exists()
            try {
                // check server contents
                val SportsCacheObj = try {
                    JSONObject(json)
                } catch (e: Exception) {
                    Log.e(TAG, "parseSportsServerCache server json error: ${e.localizedMessage}")
                    null
                }
                // status is null when parsing failed, which then fails the 100 check below.
                val status = SportsCacheObj?.let { JsonUtils.getInt(it, "status") }

                MClog.r(TAG, "parseSportsServerCache status: $status")

                val SportsCacheContent = if (status == 100) {
                    SportsCacheObj?.let { obj -> JsonUtils.getJsonObject(obj, "data") }
                } else {
                    null
                }

                SportsCacheContent?.let {
                    MClog.r(TAG, "parseSportsServerCache server data start.")

                    // The team and individual parts are parsed independently; both run even when
                    // the other one is absent.
                    val teamSports = if (it.has("team")) {
                        parseTeamSportsServerCacheContents(it.getJSONObject("team"))
                    } else {
                        null
                    }

                    val individualSport = if (it.has("individual")) {
                        parseIndividualSportsServerCacheContents(it.getJSONObject("individual"))
                    } else {
                        null
                    }

                    MClog.r(TAG, "parseSportsServerCache server data done.")

                    // Both parsers always return a cache object, so this check fails only when the
                    // team or individual key is absent. A response that has both keys but no
                    // usable sport still replaces the file.
                    if (teamSports != null && individualSport != null) {
                        // refresh local file
                        localFile.takeIf { localFileF ->
                            localFileF.exists()
                        }?.apply {
                            // The file is replaced only after both the team and individual parts
                            // parsed just above.
                            delete()
                        }

                        // The whole raw response, status included, is saved. The fallback path
                        // therefore reads the same shape and looks for data again.
                        val savedLocalFileText = StringBuffer().append(json).toString()
                        localFile.writeText(savedLocalFileText)

                        // The best-league picks come from SportsCache.cacheState, but they are
                        // resolved against the newly parsed parts.
                        return SportsDefaultCache(
                            bestLeagues = collectBestLeagues(teamSports, individualSport),
                            teamSports = teamSports,
                            individualSports = individualSport,
                        )
                    }
                    Log.e(TAG, "parseSportsServerCache server data empty - team: $teamSports, individual: $individualSport")
                }

                // get local file
                if (existLocalFile) {
                    // Lines are appended without separators. JSON tolerates this, because line
                    // breaks between tokens are only whitespace.
                    localFile.forEachLine {
                        localFileText.append(it)
                    }
                }

                val localFileTextStr = localFileText.toString()

                // check cached local file
                val localFileJson = JSONObject(localFileTextStr)
                // Unlike the server path, the saved status is not checked here; only the data
                // object matters.
                val localFileSportsCachedContent =
                    JsonUtils.getJsonObject(localFileJson, "data")

                localFileSportsCachedContent?.let {
                    MClog.r(TAG, "parseSportsServerCache file data start.")

                    val teamSports = if (it.has("team")) {
                        parseTeamSportsServerCacheContents(it.getJSONObject("team"))
                    } else {
                        null
                    }

                    val individualSport = if (it.has("individual")) {
                        parseIndividualSportsServerCacheContents(it.getJSONObject("individual"))
                    } else {
                        null
                    }

                    MClog.r(TAG, "parseSportsServerCache file data done.")

                    if (teamSports != null && individualSport != null) {
                        return SportsDefaultCache(
                            bestLeagues = collectBestLeagues(teamSports, individualSport),
                            teamSports = teamSports,
                            individualSports = individualSport,
                        )
                    }
                    MClog.r(TAG, "parseSportsServerCache file data empty - team: $teamSports, individual: $individualSport")
                }
            }
            catch (e: Exception) {
                // Reached on any exception from the parsers, the file write or the local JSON. The
                // report carries the exception, the file path, whether the file existed, the local
                // text read so far and the raw json.
                e.printStackTrace()
                Log.e(TAG, "parseSportsServerCache error: ${e.localizedMessage}")
                e.printStackTrace()
                Log.e(TAG, "parseSportsServerCache exception: $e")
                val logCapture = StringBuffer("Server Cache Error")
                logCapture.append("\nparseSportsServerCache exception: $e")
                logCapture.append("\npath: $localFilePath, existLocalFile: $existLocalFile")
                logCapture.append("\n localFieText: $localFileText")
                logCapture.append("\njson: $json")

                SportsApi.reportServerError(logCapture.toString())
                return null
            }

            // Reached when neither source produced both parts without throwing, for example a
            // local file whose data lacks team or individual. It sends the same report, without an
            // exception.
            val logCapture = StringBuffer("Server Cache Error")
            logCapture.append("\nparseSportsServerCache unknown")
            logCapture.append("\npath: $localFilePath, existLocalFile: $existLocalFile")
            logCapture.append("\n localFieText: $localFileText")
            logCapture.append("\njson: $json")
            SportsApi.reportServerError(logCapture.toString())

            return null
        }

        /**
         * Team-sport counterpart of parseIndividualSportsServerCacheContents. It walks SportsType
         * in declaration order and parses ordinals 1 to 5, 7 and 8 through
         * parseTeamSportsLocalSports. Non-null results are kept both in a list and in a map keyed
         * by sportsKey. It never returns null; a sport that is absent or fails to parse is simply
         * missing.
         */
        suspend fun parseTeamSportsServerCacheContents(
            teamSport: JSONObject,
        ): TeamSportsDefaultCache {
            val sportsTypeDataList = ArrayList<TeamSportsDefaultCache.SportsTypeData>()
            val sportsTypeDataMap = HashMap<String, TeamSportsDefaultCache.SportsTypeData>()
            val teamSportsTypes = SportsType.values()
            for (type in teamSportsTypes) {
                if (type == SportsType.UNKNOWN) {
                    continue
                }

                var sportsTypeData: TeamSportsDefaultCache.SportsTypeData? = null
                // SportsType ordinals of the team sports
                when (type.ordinal) {
                    1, 2, 3, 4, 5, 7, 8 -> {
                        sportsTypeData = parseTeamSportsLocalSports(teamSport, type, type.sportsKey)
                    }
                    else -> {
                        sportsTypeData = null
                    }
                }

                sportsTypeData?.let {
                    sportsTypeDataList.add(it)
                    sportsTypeDataMap[type.sportsKey] = it
                }
            }

            return TeamSportsDefaultCache(
                sportsTypeDataList,
                sportsTypeDataMap,
            )
        }
        
        /**
         * Builds one sport's SportsTypeData from teamSport[sportsName], merged with cached state.
         * Popular ids, areas and competition order come from SportsCache.cacheState, and display
         * names and logos come from SportsInfo.SportsLookups. Most fields are read with getString
         * or getJSONArray, which throw on a missing key. The catch around the whole body turns any
         * such failure into null for the entire sport.
         */
        private suspend fun parseTeamSportsLocalSports(teamSport: JSONObject, type: SportsType, sportsName: String): TeamSportsDefaultCache.SportsTypeData? {
            try {
                if (teamSport.has(sportsName).not()) {
                    MClog.r(TAG, "parseTeamSportsLocalSports fail - has no sports: $sportsName")
                    return null
                }

                MClog.r(TAG, "parseTeamSportsLocalSports sports: $sportsName")

                // Taken from the cache as it is; an absent cache gives an empty popular list.
                val popularList = SportsCache.cacheState?.team?.sportsMap?.get(sportsName)?.popularList ?: emptyList()

                val competitionsObj = teamSport.getJSONObject(sportsName)
                val competitionsArr = competitionsObj.getJSONArray("competitions")
                val competitionSeasons = mutableListOf<CompetitionRound>()
                val competitionMap = HashMap<String, CompetitionRound>()
                val teamDataMap = HashMap<String, TeamSportsDefaultCache.TeamInfo>()
                for (i in 0 until competitionsArr.length()) {
                    val competitionObj = competitionsArr.getJSONObject(i)
                    val competitionId = competitionObj.getString("competition_id")
                    val competitionName = competitionObj.getString("name")
                    val gender = competitionObj.getString("gender")
                    val competitionType = competitionObj.getString("type")
                    val format = competitionObj.getString("format")
                    val areaId = competitionObj.getString("area_id")
                    val areaName = competitionObj.getString("area_name")
                    // A non-null result from getLeagueColor replaces the server competition name
                    // in the stored CompetitionRound.
                    var overriddenName = SportsInfo.SportsLookups.getLeagueColor(sportsName, competitionId)
                    overriddenName = overriddenName ?: competitionName
                    // The logo field defaults to the area id. Only football and cricket look up a
                    // logo by competition id, and an empty lookup result keeps the area id.
                    var competitionLogo = areaId
                    if (type == SportsType.FOOTBALL) {
                        val footballLogo = SportsInfo.SportsLookups.getFootballLogo(competitionId)
                        if (footballLogo.isNotEmpty()) {
                            competitionLogo = footballLogo
                        }
                    } else if (type == SportsType.CRICKET) {
                        val cricketLogo = SportsInfo.SportsLookups.getCricketLogo(competitionId)
                        if (cricketLogo.isNotEmpty()) {
                            competitionLogo = cricketLogo
                        }
                    }

                    val seasonsArr = competitionObj.getJSONArray("season")
                    var seasons = mutableListOf<PlayerSummary>()
                    for (j in 0 until seasonsArr.length()) {
                        val seasonObj = seasonsArr.getJSONObject(j)
                        val seasonId = seasonObj.getString("season_id")
                        val title = seasonObj.getString("title")
                        val name = seasonObj.getString("original_name")
                        val startDate = seasonObj.getString("start_date")
                        val endDate = seasonObj.getString("end_date")

                        val team = mutableListOf<TeamSportsDefaultCache.TeamInfo>()
                        if (seasonObj.has("team")) {
                            val teamArr = seasonObj.getJSONArray("team")
                            for (k in 0 until teamArr.length()) {
                                val teamObj = teamArr.getJSONObject(k)
                                val teamId = teamObj.getString("team_id")
                                val name = teamObj.getString("team_name")
                                val shortName = teamObj.getString("short_name")
                                val tlaName = teamObj.getString("tla_name")
                                val teamAreaId = teamObj.getString("team_area_id")
                                val teamAreaCode = teamObj.getString("team_area_code")
                                val teamAreaName = teamObj.getString("team_area_name")
                                // TeamInfo.tlaName gets the name from getTeamName when it returns
                                // one, otherwise the server tla_name. TeamInfo.teamName always
                                // keeps the server team_name.
                                var teamName = SportsInfo.SportsLookups.getTeamName(teamId, type)
                                teamName = teamName ?: tlaName

                                val teamData = TeamSportsDefaultCache.TeamInfo(
                                    teamId = teamId,
                                    teamName = name,
                                    shortName = shortName,
                                    tlaName = teamName ?: tlaName,
                                    teamAreaId = teamAreaId,
                                    teamAreaCode = teamAreaCode,
                                    teamAreaName = teamAreaName,
                                )

                                team.add(teamData)

                                // teamDataMap spans every competition and season of the sport, so
                                // a team that appears in several seasons ends up as its last
                                // parsed TeamInfo.
                                teamDataMap[teamId] = teamData
                            }
                        }

                        val rounds = mutableListOf<SeasonRound>()
                        if (seasonObj.has("round")) {
                            val roundArr = seasonObj.getJSONArray("round")
                            for (j in 0 until roundArr.length()) {
                                val roundObj = roundArr.getJSONObject(j)
                                val roundTypeStr = SportsJsonParser.optString(roundObj, "type")
                                // Only "cup" and "table" are matched exactly; any other or missing
                                // type becomes ROUND_ROBIN.
                                val roundType = when (roundTypeStr) {
                                    "cup" -> RoundType.CUP
                                    "table" -> RoundType.TABLE
                                    else -> RoundType.ROUND_ROBIN
                                }
                                val startDate = SportsJsonParser.optString(roundObj, "start_date")
                                val startTime = SportsJsonParser.optString(roundObj, "start_time")
                                val startDateUTC = SportsJsonParser.optString(roundObj, "start_date_utc")
                                val startTimeUTC = SportsJsonParser.optString(roundObj, "start_time_utc")

                                // Only the UTC fields feed the millisecond values; the local date
                                // and time are stored as text only. With UTC date D and time T,
                                // the string "D T" goes to parseDateTime; with only D it goes to
                                // parseDate; with no UTC date, startTimeMs stays 0.
                                var dateStr = ""
                                if (startDateUTC.isNotEmpty()) {
                                    dateStr = startDateUTC
                                }

                                var startTimeMs = 0L
                                if (dateStr.isNotEmpty() && startTimeUTC.isNotEmpty()) {
                                    dateStr += " $startTimeUTC"
                                    startTimeMs = SportsCache.parseDateTime(dateStr)
                                } else if (dateStr.isNotEmpty()) {
                                    startTimeMs = SportsCache.parseDate(dateStr)
                                }

                                val endDate = SportsJsonParser.optString(roundObj, "end_date")
                                val endTime = SportsJsonParser.optString(roundObj, "end_time")
                                val endDateUTC = SportsJsonParser.optString(roundObj, "end_date_utc")
                                val endTimeUTC = SportsJsonParser.optString(roundObj, "end_time_utc")

                                // A missing UTC end date falls back to the UTC start date. A round
                                // with start D, no end date and end time T2 gets endTimeMs from "D
                                // T2"; with neither date, endTimeMs stays 0.
                                if (endDateUTC.isNotEmpty()) {
                                    dateStr = endDateUTC
                                } else {
                                    dateStr = startDateUTC
                                }

                                var endTimeMs = 0L
                                if (dateStr.isNotEmpty() && endTimeUTC.isNotEmpty()) {
                                    dateStr += " $endTimeUTC"
                                    endTimeMs = SportsCache.parseDateTime(dateStr)
                                } else if (dateStr.isNotEmpty()) {
                                    endTimeMs = SportsCache.parseDate(dateStr)
                                }

                                val groups = mutableListOf<GroupKey>()
                                if (roundObj.has("group")) {
                                    val groupArr = roundObj.getJSONArray("group")
                                    for (k in 0 until groupArr.length()) {
                                        val groupObj = groupArr.getJSONObject(k)
                                        val groupId = JsonUtils.getString(groupObj, "group_id")
                                        val groupName = JsonUtils.getString(groupObj, "name")

                                        groups.add(
                                            GroupKey(
                                                groupId = groupId,
                                                name = groupName,
                                            )
                                        )
                                    }
                                }

                                // round_id and name are required: unlike the optional fields
                                // above, a missing one throws and drops the whole sport.
                                val roundId = roundObj.getString("round_id")
                                val roundName = roundObj.getString("name")

                                val rItem = SeasonRound(
                                    roundId = roundId,
                                    name = roundName,
                                    type = roundType,
                                    startDate = startDate,
                                    startTime = startTime,
                                    startDateUTC = startDateUTC,
                                    startTimeUTC = startTimeUTC,
                                    startTimeMs = startTimeMs,
                                    endDate = endDate,
                                    endTime = endTime,
                                    endDateUTC = endDateUTC,
                                    endTimeUTC = endTimeUTC,
                                    endTimeMs = endTimeMs,
                                    groups = groups,
                                )
                                rounds.add(rItem)
                            }
                        }

                        val seasonItem = PlayerSummary(
                            seasonId = seasonId,
                            title = title,
                            originalName = name,
                            startDate = startDate,
                            endDate = endDate,
                            team = team,
                            rounds = rounds,
                        )

                        seasons.add(seasonItem)
                    }

                    // once the first season has started, keep only the first two
                    // and mark the second one inactive
                    if (seasons.size >= 2) {
                        // Unlike the individual parser, the newest season is taken to be the first
                        // in server order, and that order is kept. For [A, B, C] where A has
                        // started, seasons becomes [A, B] with B inactive. teamDataMap was already
                        // filled from C's teams, so those teams stay in it.
                        val topSeason = seasons[0]
                        val oldSeason = seasons[1]
                        val seasonStartTimeMs = SportsCache.parseDate(topSeason.startDate)
                        val now = System.currentTimeMillis()
                        Log.d(TAG, "")
                        if (seasonStartTimeMs < now) {
                            MClog.r(TAG, "remove old season now: $now, seasonStartTimeMs: $seasonStartTimeMs (${topSeason.startDate})")
                            MClog.r(TAG, "remove old season competition info: $overriddenName($competitionId)")
                            MClog.r(TAG, "remove old season topSeason info: $topSeason")
                            MClog.r(TAG, "remove old season oldSeason info: $oldSeason")
                            oldSeason.isActive = false
                            seasons = arrayListOf(topSeason, oldSeason)
                        }
                    }

                    // position of the competition in the cached order, 10000 when not listed
                    val orderedCompetitionIds =
                        SportsCache.cacheState?.team?.sportsMap?.get(sportsName)?.competition?.items?.map { it.compId }
                            ?: emptyList()
                    // When an id appears more than once, the last index wins. For ordered ids [x,
                    // y] and competitionId y, position is 1.
                    var position = 10000
                    orderedCompetitionIds.forEachIndexed { index, orderedId ->
                        if (orderedId == competitionId) {
                            position = index
                        }
                    }
                    MClog.d(TAG, "parseTeamSportsLocalSports competition position: $position")

                    // Several values are stored under names that differ from their source fields:
                    // format goes to countryId, the logo to label, area_name to round, the seasons
                    // to items and the position to playedLength.
                    val competitionSeason = CompetitionRound(
                        id = competitionId,
                        name = overriddenName ?: competitionName,
                        gender = gender,
                        type = competitionType,
                        countryId = format,
                        label = competitionLogo,
                        round = areaName,
                        items = seasons,
                        playedLength = position,
                    )

                    competitionSeasons.add(competitionSeason)
                    competitionMap[competitionId] = competitionSeason
                }

                // The list is sorted with TimeComparator, while competitionMap keeps the same
                // objects by id regardless of order.
                val sortedCompetitionSeasons = competitionSeasons.sortedWith(TimeComparator())

                // The remaining three lists come from cached state and the enums, not from
                // teamSport: areas from getLeagues, groups from getRankingsIndividualTypes and
                // tables from getRankingsTeamTypes.
                val competitions = getLeagues(type)

                val favoriteCompetitions = getRankingsIndividualTypes(type)

                val allCompetitionIds = getRankingsTeamTypes(type)

                return TeamSportsDefaultCache.SportsTypeData(
                    type = type,
                    popularCompetitionIds = popularList,
                    areas = competitions,
                    competitions = sortedCompetitionSeasons,
                    competitionsById = competitionMap,
                    groups = favoriteCompetitions,
                    tables = allCompetitionIds,
                    teamsById = teamDataMap,
                )
            } catch (e: Exception) {
                // The failure is only printed as a stack trace; the caller sees null and no log
                // line of its own.
                e.printStackTrace()
            }

            return null
        }
    }
}
