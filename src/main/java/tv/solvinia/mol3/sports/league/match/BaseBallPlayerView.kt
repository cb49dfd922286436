/*
 * Baseball player card like the home variant, but with an extra type label. setTypeAndItem fills
 * that label and then passes the rest to the base setItem.
 */
package tv.solvinia.mol3.sports.league.match

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.TextView
import app.sports2.SportsRepository
import tv.solvinia.mol3.real3.R

class BaseBallPlayerView (context: Context, attrs: AttributeSet?, defStyleAttr: Int) : BaseBallCustomPlayerView(context, attrs, defStyleAttr) {

    private val typeView: TextView
    private val logoView: ImageView
    private val nameView: TextView
    private val detailView: TextView
    private val statsView: TextView

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    /**
     * The type label is looked up here along with the four views that the base class reads through
     * the overridden properties.
     */
    init {
        val view = LayoutInflater.from(context).inflate(R.layout.sports_baseball_player_view, this)

        typeView = view.findViewById<TextView>(R.id.player_type)
        logoView = view.findViewById<ImageView>(R.id.player_image)
        nameView = view.findViewById<TextView>(R.id.player_name)
        detailView = view.findViewById<TextView>(R.id.player_detail)
        statsView = view.findViewById<TextView>(R.id.player_stats)

    }

    override val playerLogo: ImageView
        get() = logoView
    override val playerName: TextView
        get() = nameView
    override val playerDetail: TextView
        get() = detailView
    override val playerStats: TextView
        get() = statsView

    fun setTypeAndItem(type: String?, item: SportsRepository.PlayerInfo) {
        // A null type changes nothing on typeView, so a reused view keeps its earlier text and
        // visibility. A non-null type, even an empty one, is written and made visible.
        type?.let{
            typeView.text = type
            typeView.visibility = VISIBLE
        }
        super.setItem(item)
    }

}
