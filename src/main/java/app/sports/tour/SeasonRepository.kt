/*
 * Declares season data operations: building rank entries and tour results, labels and titles, the
 * selectable options and the status of a discipline, plus season selection and a check that a
 * round is a valid choice among a list. The nested abstract classes hold values fixed at
 * construction, and Option is one choice that can be selected, titled and weighted.
 */
package app.sports.tour

import app.sports2.IndividualSportsManager
import sports.individual.Discipline
import sports.individual.IndividualSportsCache
import sports.individual.Round

interface SeasonRepository {
    fun createEntries(seasonId: String, round: Round, selected: Boolean): ArrayList<RankEntry>

    fun getLabel(extra: IndividualSportsCache.SeasonExtra): String

    fun getTitles(item: IndividualSportsManager.CompetitionItem): ArrayList<String>?

    fun createResults(seasons: List<IndividualSportsCache.Season>): ArrayList<out TourResult>?

    fun getItems(): Array<Option>?

    fun indexOfItem(round: Round): Int

    fun hasData(): Boolean

    fun isValidSelection(round: Round, rounds: List<Round>): Boolean

    fun selectSeason(seasonId: String)

    fun getStatus(discipline: Discipline): Int

    abstract class TourResult(
        val date: Long,
        val tourTitle: String,
        val winnerName: String,
    )

    abstract class RankEntry(
        val position: String,
        val name: String,
    )

    interface Option {
        fun select()

        fun getTitle(): String

        fun getWeight(): Float
    }
}
