/*
 * Shows one legend entry for a standings zone. setItem looks up the StandingsZone whose code
 * equals zoneId, then shows that zone's colour and text.
 */
package tv.solvinia.mol3.sports.league.standings

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import tv.solvinia.mol3.real3.R

class ZoneItemView(context: Context, attrs: AttributeSet?, defStyleAttr: Int) :
    FrameLayout(context, attrs, defStyleAttr) {
    private val zoneColor: ImageView
    private val zoneText: TextView

    init {
        val view = LayoutInflater.from(context).inflate(R.layout.sports_zone_item_view, this)
        zoneColor = view.findViewById(R.id.zone_color)
        zoneText = view.findViewById(R.id.zone_text)
    }

    fun setItem(zoneId: String) {
        // An unknown zoneId changes nothing, so any colour and text set by an earlier call stay on
        // screen.
        val zone = StandingsZone.entries.find { it.code == zoneId }
        zone?.let {
            val color = it.color.toInt()
            zoneColor.setBackgroundColor(color)

            val text = it.text
            zoneText.text = text
        }
    }
}
