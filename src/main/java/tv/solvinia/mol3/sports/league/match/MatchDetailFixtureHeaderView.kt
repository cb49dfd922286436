/*
 * Shows a fixture's head-to-head totals: left-team wins, draws and right-team wins, each in its
 * own text view. setTotalData copies the three strings from a MatchesManager.TotalValues, and the
 * views stay public so callers can reach them directly.
 */
package tv.solvinia.mol3.sports.league.match

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.TextView

import app.sports.matches.MatchesManager

import tv.solvinia.mol3.real3.R

class MatchDetailFixtureHeaderView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr) {

    val leftTotalWin: TextView
    val totalDraw: TextView
    val rightTotalWin: TextView

    init {
        val view = LayoutInflater.from(context).inflate(R.layout.sports_match_detail_future_header_view, this)
        leftTotalWin = view.findViewById(R.id.match_detail_left_total_win)
        totalDraw = view.findViewById(R.id.match_detail_total_draw)
        rightTotalWin = view.findViewById(R.id.match_detail_right_total_win)
    }

    /**
     * Values are shown exactly as given, with no formatting.
     */
    fun setTotalData(totalValues: MatchesManager.TotalValues) {
        leftTotalWin.text = totalValues.leftWin
        totalDraw.text = totalValues.draw
        rightTotalWin.text = totalValues.rightWin
    }
}
