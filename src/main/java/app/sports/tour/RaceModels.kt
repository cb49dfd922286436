package app.sports.tour

import app.sports2.IndividualSportsManager
import java.util.concurrent.CopyOnWriteArrayList
import sports.SportsInfo
import sports.individual.Discipline
import sports.individual.IndividualSportsCache
import sports.individual.RaceContestant
import sports.individual.Round

/**
 * Season data for motor sports: race results of a tour season and the classification of a race.
 * Team names and colours come from the two lookups, given a driver's people id, the tour season
 * id and the season id; either may answer null.
 */
class RaceModels(
    private val getTeamInfo: (peopleId: String, tourSeasonId: String, seasonId: String) -> String?,
    private val getTeamColor: (peopleId: String, tourSeasonId: String, seasonId: String) -> String?,
) : SeasonRepository {

    /** Listeners for a tour season's standings table, told through repositoryListener. */
    val rankingListeners = CopyOnWriteArrayList<IndividualSportsManager.RankingListener>()

    /** Registered with the individual sports tables, it hands each result to rankingListeners. */
    val repositoryListener = SeasonLoadCallback(this)

    /** The same list and callback under the names the standings screen uses. */
    val listeners: CopyOnWriteArrayList<IndividualSportsManager.RankingListener> get() = rankingListeners
    val tableListener: SeasonLoadCallback get() = repositoryListener

    /**
     * One race of the season. startDate and endDate are in milliseconds.
     */
    class RaceResultItem(
        val venueCountry: String,
        val venueCountryImage: String?,
        val startDate: Long,
        val endDate: Long,
        val winner: String,
        val teamName: String?,
        val teamColor: String?,
    ) : SeasonRepository.TourResult(startDate, venueCountry, winner)

    /**
     * One classification row. record is the race time, null when the driver has none; the row
     * then shows fallbackRecord. color is teamColor and teams the points, each "" when absent.
     */
    class RoundRankingItem(
        val roundRanking: String,
        val playerNum: String,
        val playerName: String,
        val teamColor: String?,
        val teamName: String?,
        val roundLaps: String,
        val roundPoints: String?,
        val record: String?,
        val fallbackRecord: String,
    ) : MotorSports.MotorSportsRoundRanking(roundRanking, playerName, teamColor.orEmpty(), roundPoints.orEmpty()) {
        val rank: String get() = roundRanking
        val driverName: String get() = playerName
        val laps: String get() = roundLaps
        val points: String? get() = roundPoints
    }

    /**
     * The tour season the lookups are asked about; set by selectSeason.
     */
    private var tourSeasonId = ""

    private var entriesLoaded = false

    override fun createEntries(seasonId: String, round: Round, selected: Boolean): ArrayList<SeasonRepository.RankEntry> {
        val entries = ArrayList<SeasonRepository.RankEntry>()
        for (contestant in round.contestants) {
            if (contestant !is RaceContestant) {
                continue
            }
            val peopleId = contestant.peopleId
            entries.add(
                RoundRankingItem(
                    roundRanking = contestant.position,
                    playerNum = contestant.driverNumber,
                    playerName = contestant.shortName.ifEmpty { "${contestant.firstName} ${contestant.lastName}".trim() },
                    teamColor = getTeamColor(peopleId, tourSeasonId, seasonId),
                    teamName = getTeamInfo(peopleId, tourSeasonId, seasonId),
                    roundLaps = contestant.laps,
                    roundPoints = contestant.points,
                    record = contestant.time.ifEmpty { null },
                    fallbackRecord = "-",
                )
            )
        }
        if (entries.isNotEmpty()) {
            entriesLoaded = true
        }
        return entries
    }

    /**
     * Circuit and city of the race, whichever are known, separated by a comma.
     */
    override fun getLabel(extra: IndividualSportsCache.SeasonExtra): String =
        listOf(extra.venue.venueName, extra.city.cityName)
            .filter { it.isNotEmpty() }
            .joinToString(", ")

    override fun getTitles(item: IndividualSportsManager.CompetitionItem): ArrayList<String>? =
        item.rounds.mapTo(ArrayList()) { it.nameType.title }

    override fun createResults(seasons: List<IndividualSportsCache.Season>): ArrayList<out SeasonRepository.TourResult>? =
        seasons.mapTo(ArrayList()) { season ->
            val extra = season.seasonExtra
            val discipline = season.disciplineList.firstOrNull()
            val winnerId = discipline?.winnerId.orEmpty()
            RaceResultItem(
                venueCountry = extra?.competition?.areaName ?: season.title,
                venueCountryImage = extra?.competition?.areaId?.let { SportsInfo.SportsLookups.getImageUrl(it) },
                startDate = season.startDateTimeMs,
                endDate = season.endDateTimeMs,
                winner = discipline?.winnerName.orEmpty(),
                teamName = if (winnerId.isEmpty()) null else getTeamInfo(winnerId, tourSeasonId, season.seasonId),
                teamColor = if (winnerId.isEmpty()) null else getTeamColor(winnerId, tourSeasonId, season.seasonId),
            )
        }

    /**
     * Header cells of the results table, in the order of the result row.
     */
    override fun getItems(): Array<SeasonRepository.Option>? = arrayOf(
        Column("Grand Prix", 3f),
        Column("Date", 2f),
        Column("Winner", 2f),
        Column("Team", 2f),
    )

    override fun indexOfItem(round: Round): Int = TourResultModels.roundStatus(round, System.currentTimeMillis())

    override fun hasData(): Boolean = entriesLoaded

    /**
     * The recent session is the last one that has started, or the first when none has.
     */
    override fun isValidSelection(round: Round, rounds: List<Round>): Boolean {
        val now = System.currentTimeMillis()
        val recent = rounds.lastOrNull { it.startTimeMs in 1..now } ?: rounds.firstOrNull()
        return recent?.roundId == round.roundId
    }

    override fun selectSeason(seasonId: String) {
        if (tourSeasonId != seasonId) {
            tourSeasonId = seasonId
            entriesLoaded = false
        }
    }

    /**
     * The season status: scheduled until the first session starts, finished once the last one is over,
     * active between.
     */
    override fun getStatus(discipline: Discipline): Int {
        val now = System.currentTimeMillis()
        val statuses = discipline.rounds.map { TourResultModels.roundStatus(it, now) }
        return when {
            statuses.isEmpty() || statuses.all { it == IndividualSportsManager.RankingStatus.UPCOMING } ->
                IndividualSportsCache.SeasonStatus.SCHEDULED
            statuses.all { it == IndividualSportsManager.RankingStatus.END } -> IndividualSportsCache.SeasonStatus.FINISHED
            else -> IndividualSportsCache.SeasonStatus.ACTIVE
        }
    }
}
