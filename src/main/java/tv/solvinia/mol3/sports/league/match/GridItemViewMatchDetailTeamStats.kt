/*
 * Shows one statistic row of a match detail: a left value, a title and a right value taken from a
 * SportsViewModel.MatchStatsData. The layout is inflated and its views found once at construction;
 * bind then only sets text, and setHeight only resizes the row container.
 */
package tv.solvinia.mol3.sports.league.match

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView

import app.sports2.AlarmItemBinder

import tv.solvinia.mol3.real3.R
import tv.solvinia.mol3.sports.SportsViewModel

class GridItemViewMatchDetailTeamStats  @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), AlarmItemBinder {

    private val container: LinearLayout
    private val title: TextView
    private val leftValue: TextView
    private val rightValue: TextView

    init {
        val view = LayoutInflater.from(context).inflate(
            R.layout.sports_vertical_item_match_detail_football, this
        )
        // inflate with a non-null root returns that root, so this makes the item itself
        // non-focusable.
        view.isFocusable = false

        container = view.findViewById(R.id.match_detail_item_container)
        leftValue = view.findViewById(R.id.left_team_value)
        title = view.findViewById(R.id.match_detail_title)
        rightValue = view.findViewById(R.id.right_team_value)
    }

    override fun bind(item: Any?) {
        // Throws for null or any other item type. A literal title wins over titleRes, and with
        // neither the title is empty.
        val matchStats = item as SportsViewModel.MatchStatsData
        leftValue.text = matchStats.valueLT
        val liveString: String = matchStats.title
            ?: if (matchStats.titleRes != null) resources.getString(matchStats.titleRes) else ""
        title.text = liveString
        rightValue.text = matchStats.valueRT
    }

    fun setHeight(status: Boolean) {
        // true picks the regular container height and false the large one; reassigning the params
        // makes the change take effect.
        val lp = container.layoutParams
        lp.height = resources.getDimensionPixelSize(
            if (status) R.dimen.sports_match_detail_football_item_container_height
            else R.dimen.sports_match_detail_football_item_container_height_large
        )
        container.layoutParams = lp
    }
}
