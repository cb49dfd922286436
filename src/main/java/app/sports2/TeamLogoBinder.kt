/*
 * A function object that ignores the ImageView it receives. Instead it shows the team label on the
 * logo and title views given at construction.
 */
package app.sports2

import android.widget.ImageView
import android.widget.TextView
import tv.solvinia.mol3.sports.TeamWithView

class TeamLogoBinder(
    private val team: TeamWithView,
    private val logo: ImageView,
    private val title: TextView,
    private val label: String
) : (ImageView) -> Unit {
    override fun invoke(imageView: ImageView) {
        team.showTeamLabel(logo, title, label)
    }
}
