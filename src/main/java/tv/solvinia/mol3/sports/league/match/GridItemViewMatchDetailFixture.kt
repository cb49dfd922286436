/*
 * Binds a ScheduledMatch into one fixture row that shows both team names, a formatted start date,
 * the match's result text and a pairing of the two short names. It implements AlarmItemBinder, so
 * it is filled through bind with an untyped item.
 */
package tv.solvinia.mol3.sports.league.match

import android.content.Context
import android.support.v4.media.session.LocaleAndLogHelpers
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.TextView
import app.datepattern.DatePattern
import app.sports2.AlarmItemBinder
import app.sports2.SportsRepository
import tv.solvinia.mol3.real3.R
import java.lang.ref.WeakReference

internal class GridItemViewMatchDetailFixture (context: Context, attrs: AttributeSet?, defStyleAttr: Int) : FrameLayout(context,
    attrs, defStyleAttr), AlarmItemBinder {

    private val leftTeamName: TextView
    private val rightTeamName: TextView
    private val dateView: TextView
    private val leagueName: TextView
    private val scoreView: TextView


    init {
        val view = LayoutInflater.from(context).inflate(R.layout.sports_vertical_item_match_detail_fixture, this)

        leftTeamName = view.findViewById(R.id.match_detail_future_left_team_name)
        rightTeamName = view.findViewById(R.id.match_detail_future_right_team_name)
        dateView = view.findViewById(R.id.match_detail_future_item_date)
        leagueName = view.findViewById(R.id.match_detail_future_item_league_name)
        scoreView = view.findViewById(R.id.match_detail_future_item_score)

        // inflate with a root returns that root, so this makes the row view itself non-focusable.
        view.isFocusable = false


    }

    override fun bind(item: Any?) {
        // require throws IllegalArgumentException for any other type and smart-casts item for the
        // lines below.
        require(item is SportsRepository.ScheduledMatch)
        leftTeamName.text = item.displayHome.name
        rightTeamName.text = item.displayAway.name

        // The context is held only weakly and unwrapped with requireNotNull, which throws if the
        // reference has been cleared.
        val ref = WeakReference<Context>(context)
        // The three pieces are joined with no separator into one pattern string, in day, month,
        // year order.
        val dateFormat = StringBuilder().apply {
            append("dd")
            append("MMMM")
            append("yyyy")
        }.toString()

        // Resolves the current locale for the still-alive context
        val pattern = DatePattern(LocaleAndLogHelpers.requireCurrentLocale(requireNotNull(ref.get()), "getInstance().getCurrentLocale(context)"), dateFormat)
        dateView.text = pattern.format(item.startMs)

        leagueName.text = item.result

        val homeTeam = item.displayHome
        val awayTeam = item.displayAway
        // Shows the two short names joined by a dash, so the short names ABC and XYZ give "ABC -
        // XYZ".
        scoreView.text = java.lang.String.format(
            "${homeTeam.shortName} - ${awayTeam.shortName}"
        )
    }
}
