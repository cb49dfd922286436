/*
 * Displays one race result row from a RaceResultItem: the venue flag and country, a date range,
 * the winner, and the winning team with a tinted color swatch. Missing values become visible
 * placeholders: no flag URL clears the image, an empty winner shows "-", and a null or empty team
 * name hides the swatch and shows "-". The team color string is parsed on every bind that has a
 * team name.
 */
package tv.solvinia.mol3.sports.individual

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.leanback.transition.ImageLoading
import compat.DrawableLoader
import app.sports2.AlarmItemBinder
import app.sports.tour.RaceModels
import tv.solvinia.mol3.real3.R
import tv.solvinia.mol3.sports.SportsViewModel

class GridItemViewRaceResult : FrameLayout, AlarmItemBinder {
    val venueCountryImage: ImageView
    val venueCountry: TextView
    val date: TextView
    val winner: TextView
    val teamColor: ImageView
    val teamName: TextView

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(
        context,
        attrs,
        defStyle
    ) {
        val view = LayoutInflater.from(context).inflate(R.layout.sports_vertical_item_race_result, this)
        venueCountryImage = view.findViewById(R.id.race_venue_country_image)
        venueCountry = view.findViewById(R.id.race_venue_country)
        date = view.findViewById(R.id.race_date)
        winner = view.findViewById(R.id.race_winner)
        teamColor = view.findViewById(R.id.team_color)
        teamName = view.findViewById(R.id.team_name)
        view.layoutParams = LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
    }

    override fun bind(item: Any?) {
        val data = item as RaceModels.RaceResultItem
        venueCountry.text = data.venueCountry
        // Nothing is loaded when there is no image URL, so the image is cleared instead.
        data.venueCountryImage?.let { img ->
            ImageLoading.loadWithCallbacks(
                venueCountryImage,
                img,
                null,
                R.drawable.ic_nation_error,
                null,
                null,
                24
            )
        }
        // Clearing the image matters when the same view is bound again; without it, an earlier
        // flag would stay on screen.
        if (data.venueCountryImage == null) {
            venueCountryImage.setImageDrawable(null)
        }
        // Start and end are each formatted with a fresh formatter built from the same settings,
        // and they are joined as "start - end".
        date.text = "" +
                SportsViewModel.createDateTimeFormatter(context, false, false).format2(data.startDate) +
                " - " +
                SportsViewModel.createDateTimeFormatter(context, false, false).format2(data.endDate)
        winner.text = data.winner.ifEmpty { "-" }

        val tName = data.teamName
        if (tName.isNullOrEmpty()) {
            teamColor.visibility = View.GONE
            teamName.text = "-"
        } else {
            val colorStr = data.teamColor
            // A color string that Color.parseColor cannot read throws IllegalArgumentException.
            // The drawable is mutated before tinting, so the tint stays on this swatch and does
            // not reach other views that load the same resource.
            if (colorStr != null) {
                teamColor.visibility = VISIBLE
                (DrawableLoader.getDrawable(context, R.drawable.ic_test_round_ranking_team_color))
                    ?.mutate()
                    ?.also { drawable ->
                        drawable.setTint(Color.parseColor(colorStr))
                        teamColor.setImageDrawable(drawable)
                    }
            } else {
                teamColor.visibility = View.GONE
            }
            teamName.text = tName
        }
    }
}
