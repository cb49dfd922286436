/*
 * Displays one racing standings entry from a MotorSportsStandings. The position goes in an
 * outlined text cell and the driver number on a team-colored badge, followed by the driver's
 * names, team and points. The constructor inflates the horizontal standing layout and looks up its
 * six cells; bind overwrites each of them on every call.
 */
package tv.solvinia.mol3.sports.individual

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.TextView
import compat.DrawableLoader
import app.sports2.AlarmItemBinder
import app.sports.tour.RacingStandingsFragment
import tv.solvinia.mol3.real3.R

class GridItemViewRacingStanding : FrameLayout, AlarmItemBinder {
    val rankingNum: OutlineTextView
    val driverNum: TextView
    val standingName: TextView
    val standingTitle: TextView
    val standingDesc: TextView
    val standingValue: TextView


    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(
        context,
        attrs,
        defStyle
    ) {
        val view = LayoutInflater.from(context).inflate(R.layout.sports_horizontal_item_view_racing_standing, this)
        rankingNum = view.findViewById(R.id.racing_standing_ranking_num)
        driverNum = view.findViewById(R.id.racing_driver_num)
        standingName = view.findViewById(R.id.racing_standing_name)
        standingTitle = view.findViewById(R.id.racing_standing_title)
        standingDesc = view.findViewById(R.id.racing_standing_desc)
        standingValue = view.findViewById(R.id.racing_standing_value)
    }

    override fun bind(item: Any?) {
        val data = item as RacingStandingsFragment.MotorSportsStandings
        rankingNum.text = data.position
        driverNum.text = data.driverNum

        val colorStr = data.teamColor
        if (colorStr != null) {
            // The shape is mutated before tinting, so the tint stays on this badge and does not
            // reach other views that load the same drawable. A color string that Color.parseColor
            // cannot read throws.
            DrawableLoader.getDrawable(context, R.drawable.bg_racing_driver_num_test)?.mutate()?.let { shape ->
                shape.setTint(Color.parseColor(colorStr))
                driverNum.background = shape
            }
        } else {
            // Without a team color, the number shows with no background instead of a tint left
            // over from an earlier bind.
            driverNum.background = null
        }

        standingName.text = data.driverTlaName
        standingTitle.text = data.driverShortName
        standingDesc.text = data.driverTeamName
        standingValue.text = data.driverPoints
    }
}
