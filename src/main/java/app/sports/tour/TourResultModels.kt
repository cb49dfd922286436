package app.sports.tour

import app.sports2.IndividualSportsManager
import java.util.concurrent.CopyOnWriteArrayList
import sports.individual.Discipline
import sports.individual.GolfContestant
import sports.individual.IndividualSportsCache
import sports.individual.Round

/**
 * Season data for tour sports other than motor sports (golf): results of a tour's seasons and the
 * leaderboard of a round, scores shown relative to par.
 */
class TourResultModels : SeasonRepository {

    /** Listeners for the golf world ranking, told through repositoryListener. */
    val rankingListeners = CopyOnWriteArrayList<IndividualSportsManager.GolfRankingListener>()

    /** Registered with the individual sports rankings, it hands each result to rankingListeners. */
    val repositoryListener = GolfRankingCallback(this)

    /** The same list and callback under the names the golf ranking screen uses. */
    val listeners: CopyOnWriteArrayList<IndividualSportsManager.GolfRankingListener> get() = rankingListeners
    val providerListener: GolfRankingCallback get() = repositoryListener

    /**
     * One finished or scheduled tournament of a tour season. date is the start in milliseconds.
     */
    class TourResultItem(
        val title: String,
        date: Long,
        val purse: String,
        val fedexPts: String,
        val winner: String,
    ) : SeasonRepository.TourResult(date, title, winner)

    /**
     * One leaderboard row. thru is null when the round is not being played, which hides the
     * column.
     */
    class RoundRankingSmallItem(
        val rankingPos: String,
        val playerName: String,
        val round: String,
        val thru: String?,
        val total: String,
    ) : SeasonRepository.RankEntry(rankingPos, playerName)

    private var seasonId = ""

    private var entriesLoaded = false

    override fun createEntries(seasonId: String, round: Round, selected: Boolean): ArrayList<SeasonRepository.RankEntry> {
        val entries = ArrayList<SeasonRepository.RankEntry>()
        for (contestant in round.contestants) {
            if (contestant !is GolfContestant) {
                continue
            }
            entries.add(
                RoundRankingSmallItem(
                    rankingPos = contestant.position,
                    playerName = contestant.commonName.ifEmpty { contestant.shortName },
                    round = formatToPar(contestant.todayPar),
                    // Only the round being played shows how many holes each player is through.
                    thru = if (selected) contestant.golfRoundLastPlayedHole else null,
                    total = formatToPar(contestant.totalPar),
                )
            )
        }
        if (entries.isNotEmpty()) {
            entriesLoaded = true
        }
        return entries
    }

    /**
     * Venue and city of the tournament, whichever are known, separated by a comma.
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
            TourResultItem(
                title = season.title,
                date = season.startDateTimeMs,
                purse = extra?.prizePool.orEmpty(),
                fedexPts = extra?.fedexWinPoints.orEmpty(),
                winner = season.disciplineList.firstOrNull()?.winnerName.orEmpty(),
            )
        }

    /**
     * Header cells of the results table, in the order of the result row.
     */
    override fun getItems(): Array<SeasonRepository.Option>? = arrayOf(
        Column("Tournament", 3f),
        Column("Date", 1f),
        Column("Purse", 1f),
        Column("FedEx Pts", 1f),
        Column("Winner", 2f),
    )

    override fun indexOfItem(round: Round): Int = roundStatus(round, System.currentTimeMillis())

    override fun hasData(): Boolean = entriesLoaded

    /**
     * The recent round is the last one that has started, or the first when none has.
     */
    override fun isValidSelection(round: Round, rounds: List<Round>): Boolean {
        val now = System.currentTimeMillis()
        val recent = rounds.lastOrNull { it.startTimeMs in 1..now } ?: rounds.firstOrNull()
        return recent?.roundId == round.roundId
    }

    override fun selectSeason(seasonId: String) {
        if (this.seasonId != seasonId) {
            this.seasonId = seasonId
            entriesLoaded = false
        }
    }

    /**
     * The season status: scheduled until the first round starts, finished once the last round is over,
     * active between.
     */
    override fun getStatus(discipline: Discipline): Int {
        val now = System.currentTimeMillis()
        val statuses = discipline.rounds.map { roundStatus(it, now) }
        return when {
            statuses.isEmpty() || statuses.all { it == IndividualSportsManager.RankingStatus.UPCOMING } ->
                IndividualSportsCache.SeasonStatus.SCHEDULED
            statuses.all { it == IndividualSportsManager.RankingStatus.END } -> IndividualSportsCache.SeasonStatus.FINISHED
            else -> IndividualSportsCache.SeasonStatus.ACTIVE
        }
    }

    companion object {
        /**
         * A round without an end time counts as over once it has started and a later day began.
         */
        fun roundStatus(round: Round, now: Long): Int {
            val end = if (round.endTimeMs > 0) round.endTimeMs else round.startTimeMs + DAY_MS
            return when {
                round.startTimeMs <= 0 || now < round.startTimeMs -> IndividualSportsManager.RankingStatus.UPCOMING
                now > end -> IndividualSportsManager.RankingStatus.END
                else -> IndividualSportsManager.RankingStatus.LIVE
            }
        }

        /**
         * Strokes relative to par: "E" for even, a sign otherwise ("+3", "-2").
         */
        fun formatToPar(score: Int): String = when {
            score == 0 -> "E"
            score > 0 -> "+$score"
            else -> score.toString()
        }

        private const val DAY_MS = 24 * 60 * 60 * 1000L
    }
}

/** A column of a season's results table, shared by the tour and race models. */
internal class Column(private val title: String, private val weight: Float) : SeasonRepository.Option {
    override fun select() {}

    override fun getTitle(): String = title

    override fun getWeight(): Float = weight
}
