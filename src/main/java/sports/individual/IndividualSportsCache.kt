/*
 * Models an in-memory tree of individual-sport data. A cache holds sport categories both as an
 * ordered list and in a string-keyed map. Each category holds tours, competitions, contestants and
 * teams, with id-keyed maps beside the lists. Each tour nests tour seasons, which nest seasons
 * carrying optional extra details, disciplines and contestants. Nested classes define
 * field-by-field equality with a matching 31-based hash, so comparing two caches walks the tree
 * down to its leaves; the one query, findContestant, descends a single fixed branch from the map
 * to a contestant.
 */
package sports.individual

import androidx.appcompat.app.StatusTexts
import pool.MathUtil
import sports.SportsDefaultCache
import tv.solvinia.molprovider.sports.SportsType

/**
 * The constructor does not check that sportsMap holds the same categories as sportsList;
 * findContestant reads only sportsMap, while equals and hashCode use both.
 */
class IndividualSportsCache(
    val sportsList: List<SportCategory>,
    val sportsMap: Map<String, SportCategory>
) {
    /**
     * Each list sits beside an id-keyed map of the same items, and no check ties the two together.
     * The type goes straight to the SportsTypeEntry constructor and is not kept here as a
     * property. No equals or hashCode is declared, so categories compare by whatever the
     * superclass provides.
     */
    class SportCategory(
        type: SportsType,
        val labels: List<String>,
        val tours: List<Tour>,
        val toursById: Map<String, Tour>,
        val competitions: List<Competition>,
        val competitionsById: Map<String, Competition>,
        val contestantsById: Map<String, DefaultCacheContestant>,
        val teamsById: Map<String, DefaultCacheContestantTeam>
    ) : SportsDefaultCache.SportsTypeEntry(type)

    /**
     * Passes its id and name to FavoriteItem together with a fixed false and adds only its tour
     * seasons; it declares no equals or hashCode of its own.
     */
    class Tour(
        tourId: String,
        name: String,
        val tourSeasons: List<TourSeason>
    ) : SportsDefaultCache.FavoriteItem(tourId, name, false) {
        /** The tour seasons under the name the league screens read them by. */
        val seasons: List<TourSeason> get() = tourSeasons
    }

    class TourSeason(
        val tourSeasonId: String,
        val title: String,
        val name: String,
        val logo: String,
        val seasons: List<Season>
    ) {
        /** The id and the seasons (one per competition) under the names the tour screens read them by. */
        val id: String get() = tourSeasonId
        val key: String get() = tourSeasonId
        /**
         * Returns the same list object as seasons, so both views always agree.
         */
        val competitions: List<Season> get() = seasons

        /**
         * The only mutable field in this tree, true for every new tour season. It takes part in
         * equals and hashCode, so flipping it changes both the equality and the hash of an
         * instance already held in a set or used as a map key.
         */
        var isActive: Boolean = true

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is TourSeason) return false

            if (tourSeasonId != other.tourSeasonId) return false
            if (title != other.title) return false
            if (name != other.name) return false
            if (logo != other.logo) return false
            if (seasons != other.seasons) return false
            if (isActive != other.isActive) return false

            return true
        }

        /**
         * Worked fold: with field hashes 1, 2, 3, 4 and 5, the result runs 1, 33, 1026, 31810,
         * 986115. An active season then gives 31*986115 + 1 = 30569566; larger values wrap
         * silently in Int.
         */
        override fun hashCode(): Int {
            var result = tourSeasonId.hashCode()
            result = 31 * result + title.hashCode()
            result = 31 * result + name.hashCode()
            result = 31 * result + logo.hashCode()
            result = 31 * result + seasons.hashCode()
            result = 31 * result + if (isActive) 1 else 0
            return result
        }

        /**
         * Leaves out the seasons list, which equals and hashCode both use, so two tour seasons
         * that print the same can still compare unequal.
         */
        override fun toString(): String {
            return "tourSeasonId: ${tourSeasonId}, title: ${title}, name: ${name}, logo: ${logo}, isActive: ${isActive}"
        }
    }

    /**
     * Each date comes twice, as a string and as milliseconds in a Long; equality needs both forms
     * to match, and nothing here derives one from the other.
     */
    class Season(
        val seasonId: String,
        val title: String,
        val originalName: String,
        val startDate: String,
        val startDateTimeMs: Long,
        val endDate: String,
        val endDateTimeMs: Long,
        val logo: String,
        val seasonExtra: SeasonExtra?,
        val disciplineList: List<Discipline>,
        val contestants: List<DefaultCacheContestant>
    ) {
        /** The names under which the competition rows read them. */
        val name: String get() = originalName
        val label: String get() = title
        /**
         * The lists compare element by element through the Discipline and DefaultCacheContestant
         * equals; seasonExtra compares through SeasonExtra equals, and two nulls count as equal.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is Season) return false

            if (seasonId != other.seasonId) return false
            if (title != other.title) return false
            if (originalName != other.originalName) return false
            if (startDate != other.startDate) return false
            if (startDateTimeMs != other.startDateTimeMs) return false
            if (endDate != other.endDate) return false
            if (endDateTimeMs != other.endDateTimeMs) return false
            if (logo != other.logo) return false
            if (seasonExtra != other.seasonExtra) return false
            if (disciplineList != other.disciplineList) return false
            if (contestants != other.contestants) return false

            return true
        }

        override fun hashCode(): Int {
            var result = seasonId.hashCode()
            result = 31 * result + title.hashCode()
            result = 31 * result + originalName.hashCode()
            result = 31 * result + startDate.hashCode()
            // Long.hashCode folds the upper and lower 32 bits together, so timestamps that differ
            // only in high bits still change the hash.
            result = 31 * result + startDateTimeMs.hashCode()
            result = 31 * result + endDate.hashCode()
            result = 31 * result + endDateTimeMs.hashCode()
            result = 31 * result + logo.hashCode()
            // A missing seasonExtra contributes 0, in step with the null-tolerant check in equals.
            result = 31 * result + (seasonExtra?.hashCode() ?: 0)
            result = 31 * result + disciplineList.hashCode()
            result = 31 * result + contestants.hashCode()
            return result
        }

        override fun toString(): String {
            return "Season(" +
                    "seasonId=$seasonId, " +
                    "title=$title, " +
                    "originalName=$originalName, " +
                    "startDate=$startDate, " +
                    "startDateTimeMs=$startDateTimeMs, " +
                    "endDate=$endDate, " +
                    "endDateTimeMs=$endDateTimeMs, " +
                    "logo=$logo, " +
                    "seasonExtra=$seasonExtra, " +
                    "disciplineList=$disciplineList, " +
                    "contestants=$contestants" +
                    ")"
        }
    }

    /**
     * Values of SeasonExtra.status, from the feed's season "status".
     */
    object SeasonStatus {
        /**
         * Nothing here checks status against these values; SeasonExtra accepts any Int.
         */
        const val FINISHED = 1
        const val ACTIVE = 2
        const val SCHEDULED = 3
    }

    /**
     * Only competition may be null; city and venue are required, and their own equals decide part
     * of this class's equality.
     */
    class SeasonExtra(
        val status: Int,
        val surface: String,
        val type: String,
        val prizePool: String,
        val currency: String,
        val fedexWinPoints: String,
        val winnersShare: String,
        val competition: Competition?,
        val city: SeasonExtraCity,
        val venue: SeasonExtraVenue
    ) {
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is SeasonExtra) return false

            if (status != other.status) return false
            if (surface != other.surface) return false
            if (type != other.type) return false
            if (prizePool != other.prizePool) return false
            if (currency != other.currency) return false
            if (fedexWinPoints != other.fedexWinPoints) return false
            if (winnersShare != other.winnersShare) return false
            if (competition != other.competition) return false
            if (city != other.city) return false
            if (venue != other.venue) return false

            return true
        }

        override fun hashCode(): Int {
            // status is hashed through MathUtil.hashOf instead of being used directly; the other
            // fields follow the usual 31-based fold.
            var result = MathUtil.hashOf(status)
            result = 31 * result + surface.hashCode()
            result = 31 * result + type.hashCode()
            result = 31 * result + prizePool.hashCode()
            result = 31 * result + currency.hashCode()
            result = 31 * result + fedexWinPoints.hashCode()
            result = 31 * result + winnersShare.hashCode()
            result = 31 * result + (competition?.hashCode() ?: 0)
            result = 31 * result + city.hashCode()
            result = 31 * result + venue.hashCode()
            return result
        }

        override fun toString(): String {
            // status is printed through StatusTexts.seasonStatusName, not as the raw Int, so log
            // text depends on that mapping.
            return "SeasonExtra(status=${StatusTexts.seasonStatusName(status)}, " +
                    "surface=$surface, " +
                    "type=$type, " +
                    "prizePool=$prizePool, " +
                    "currency=$currency, " +
                    "fedexWinPoints=$fedexWinPoints, " +
                    "winnersShare=$winnersShare, " +
                    "competition=$competition, " +
                    "city=$city, " +
                    "venue=$venue" +
                    ")"
        }
    }

    class SeasonExtraCity(val cityId: String, val cityName: String) {
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is SeasonExtraCity) return false

            if (cityId != other.cityId) return false
            if (cityName != other.cityName) return false

            return true
        }

        override fun hashCode(): Int {
            var result = cityId.hashCode()
            result = 31 * result + cityName.hashCode()
            return result
        }

        override fun toString() = "SeasonExtraCity(cityId=$cityId, cityName=$cityName)"
    }

    class SeasonExtraVenue(
        val venueId: String,
        val venueName: String,
        val venueImg: String
    ) {
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is SeasonExtraVenue) return false

            if (venueId != other.venueId) return false
            if (venueName != other.venueName) return false
            if (venueImg != other.venueImg) return false

            return true
        }

        override fun hashCode(): Int {
            var result = venueId.hashCode()
            result = 31 * result + venueName.hashCode()
            result = 31 * result + venueImg.hashCode()
            return result
        }

        override fun toString() =
            "SeasonExtraVenue(venueId=$venueId, venueName=$venueName, venueImg=$venueImg)"
    }

    /**
     * The same type appears in SportCategory's competitions and, optionally, inside SeasonExtra;
     * all four fields decide equality in either place.
     */
    class Competition(
        val competitionId: String,
        val competitionName: String,
        val areaId: String,
        val areaName: String
    ) {
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is Competition) return false

            if (competitionId != other.competitionId) return false
            if (competitionName != other.competitionName) return false
            if (areaId != other.areaId) return false
            if (areaName != other.areaName) return false

            return true
        }

        override fun hashCode(): Int {
            var result = competitionId.hashCode()
            result = 31 * result + competitionName.hashCode()
            result = 31 * result + areaId.hashCode()
            result = 31 * result + areaName.hashCode()
            return result
        }

        override fun toString() = "Competition(competitionId=$competitionId, competitionName=$competitionName, areaId=$areaId, areaName=$areaName)"
    }

    /**
     * Only links a person id to a team id. SportCategory keeps teams in teamsById, and nothing
     * here checks that this teamId appears there.
     */
    class DefaultCacheContestant(
        val peopleId: String,
        val teamId: String
    ) {

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is DefaultCacheContestant) return false

            if (peopleId != other.peopleId) return false
            if (teamId != other.teamId) return false

            return true
        }

        override fun hashCode(): Int {
            var result = peopleId.hashCode()
            result = 31 * result + teamId.hashCode()
            return result
        }

        override fun toString(): String {
            return "DefaultCacheContestant(peopleId=$peopleId, teamId=$teamId)"
        }
    }

    class DefaultCacheContestantTeam(
        val teamId: String,
        val teamName: String,
        val shortName: String
    ) {

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is DefaultCacheContestantTeam) return false

            if (teamId != other.teamId) return false
            if (teamName != other.teamName) return false
            if (shortName != other.shortName) return false

            return true
        }

        override fun hashCode(): Int {
            var result = teamId.hashCode()
            result = 31 * result + teamName.hashCode()
            result = 31 * result + shortName.hashCode()
            return result
        }

        override fun toString(): String {
            // Unlike the other toString methods, this one uses a bracketed prefix and dash
            // separators without field names.
            return "[DefaultCacheContestantTeam] ${teamId} - ${teamName} - ${shortName}"
        }
    }

    /**
     * Searches only the category keyed "motorsports" and, inside it, the tour keyed "7"; no other
     * category or tour is searched. The ?. chain turns a missing category or tour into an empty
     * walk instead of an exception.
     */
    fun findContestant(tourSeasonId: String, seasonId: String, peopleId: String): DefaultCacheContestant? {
        val oCategory: SportCategory? = sportsMap["motorsports"]
        val oTour: Tour? = oCategory?.toursById?.get("7")
        // The return inside the nested inline forEach lambdas exits findContestant itself, so the
        // first match in list order wins. A matching tour season or season does not stop the scan
        // of its siblings. Example: contestants p1, p2 under matching ids return p2 after two
        // checks.
        oTour?.tourSeasons?.forEach { tourSeason ->
            if(tourSeason.tourSeasonId == tourSeasonId) {
                tourSeason.seasons.forEach { season ->
                    if(season.seasonId == seasonId) {
                        season.contestants.forEach { contestant ->
                            if(contestant.peopleId == peopleId) return contestant
                        }
                    }
                }
            }
        }

        // Reached when nothing matched, including when any id is unknown or a list is empty.
        return null
    }

    /**
     * winnerId and winnerName are plain strings with no link to DefaultCacheContestant; equality
     * compares all seven fields.
     */
    class Discipline(
        val disciplineId: String,
        val name: String,
        val gender: String,
        val ageGroup: String,
        val type: String,
        val winnerId: String,
        val winnerName: String
    ) {

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is Discipline) return false

            if (disciplineId != other.disciplineId) return false
            if (name != other.name) return false
            if (gender != other.gender) return false
            if (ageGroup != other.ageGroup) return false
            if (type != other.type) return false
            if (winnerId != other.winnerId) return false
            if (winnerName != other.winnerName) return false

            return true
        }

        override fun hashCode(): Int {
            var result = disciplineId.hashCode()
            result = 31 * result + name.hashCode()
            result = 31 * result + gender.hashCode()
            result = 31 * result + ageGroup.hashCode()
            result = 31 * result + type.hashCode()
            result = 31 * result + winnerId.hashCode()
            result = 31 * result + winnerName.hashCode()
            return result
        }

        override fun toString(): String {

            return "Discipline(" +
                    "disciplineId=$disciplineId, " +
                    "name=$name, " +
                    "gender=$gender, " +
                    "ageGroup=$ageGroup, " +
                    "type=$type, " +
                    "winnerId=$winnerId, " +
                    "winnerName=$winnerName" +
                    ")"
        }
    }

    /**
     * The list compares in order; the map compares by entries, whatever their insertion order. The
     * categories inside compare by whatever equals SportCategory inherits.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is IndividualSportsCache) return false

        if (sportsList != other.sportsList) return false
        if (sportsMap != other.sportsMap) return false

        return true
    }

    override fun hashCode(): Int {
        var result = sportsList.hashCode()
        result = 31 * result + sportsMap.hashCode()

        return result
    }

    override fun toString(): String {
        // The printed name differs from the class name, so logs show IndividualSportsDefaultCache
        // for this type.
        return "IndividualSportsDefaultCache(" +
                "sportsList=$sportsList, " +
                "sportsMap=$sportsMap" +
                ")"
    }
}
