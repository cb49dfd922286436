/*
 * Displays one golf leaderboard row for a GolfContestant: the position cell, the name, four round
 * stroke counts, the score against par and the total strokes. bind sends each numeric field
 * through formatScore or scoreToPar, and both of these turn the value 1000 into an empty cell. For
 * withdrawn or cut players, bind replaces the position with a short status label. formatScore sits
 * in the companion with @JvmStatic, so it can be called without an instance.
 */
package tv.solvinia.mol3.sports.individual

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import sports.individual.ContestantStatus
import sports.individual.GolfContestant
import app.sports2.AlarmItemBinder
import tv.solvinia.mol3.real3.R

class GridItemViewGolfRoundRanking : FrameLayout, AlarmItemBinder {
    val rankingPos: TextView
    val playerName: TextView
    val round1: TextView
    val round2: TextView
    val round3: TextView
    val round4: TextView
    val score: TextView
    val totalScore: TextView

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(
        context,
        attrs,
        defStyle
    ) {
        val view = LayoutInflater.from(context).inflate(R.layout.sports_vertical_item_golf_round_ranking, this)
        rankingPos = view.findViewById(R.id.golf_ranking_pos)
        playerName = view.findViewById(R.id.golf_player_name)
        round1 = view.findViewById(R.id.golf_round_1)
        round2 = view.findViewById(R.id.golf_round_2)
        round3 = view.findViewById(R.id.golf_round_3)
        round4 = view.findViewById(R.id.golf_round_4)
        score = view.findViewById(R.id.golf_score)
        totalScore = view.findViewById(R.id.golf_total_score)
        view.layoutParams = LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
    }

    override fun bind(item: Any?) {
        val data = item as GolfContestant
        // Status wins over position: a withdrawn player shows "WD" and a cut one shows "CUT"
        // whatever position holds, and any other status shows the position as given.
        val posDisplay = when (data.status) {
            ContestantStatus.WITH_DRAWN -> "WD"
            ContestantStatus.CUT -> "CUT"
            else -> data.position
        }
        rankingPos.text = posDisplay
        playerName.text = data.commonName
        round1.text = formatScore(data.round1Strokes)
        round2.text = formatScore(data.round2Strokes)
        round3.text = formatScore(data.round3Strokes)
        round4.text = formatScore(data.round4Strokes)
        // The score cell uses the par-relative total, while totalScore below shows the raw stroke
        // total.
        score.text = scoreToPar(data.totalPar)
        totalScore.text = formatScore(data.totalStrokes)
    }

    // 1000 is shown as an empty cell; otherwise the value is signed relative to par ("E" for even).
    private fun scoreToPar(score: Int): String {
        // For example, 3 gives "+3" and 0 gives "E". -2 gives "-2" through toString, which already
        // carries the minus sign, and 1000 gives an empty string.
        return when {
            score == 1000 -> {
                ""
            }

            score > 0 -> {
                "+${score}"
            }

            score == 0 -> {
                "E"
            }

            score < 0 -> {
                score.toString()
            }

            else -> {
                ""
            }
        }
    }

    companion object {
        // 1000 is shown as an empty cell.
        @JvmStatic
        fun formatScore(score: Int): String {
            // For example, 68 gives "68"; no sign is added, unlike scoreToPar.
            if (score == 1000) {
                return ""
            }

            return score.toString()
        }
    }
}
