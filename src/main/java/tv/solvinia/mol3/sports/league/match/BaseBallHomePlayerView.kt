/*
 * Home-side baseball player card that inflates its own layout into itself and hands its views to
 * the base class through the overridden properties.
 */
package tv.solvinia.mol3.sports.league.match

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.TextView
import tv.solvinia.mol3.real3.R

class BaseBallHomePlayerView (context: Context, attrs: AttributeSet?, defStyleAttr: Int) : BaseBallCustomPlayerView(context, attrs, defStyleAttr) {

    private val logoView: ImageView
    private val nameView: TextView
    private val detailView: TextView
    private val statsView: TextView

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    /**
     * The backing fields are assigned here, so the overridden getters return them only after
     * construction has finished, and setItem must not run before then.
     */
    init {
        val view = LayoutInflater.from(context).inflate(R.layout.sports_baseball_home_player_view, this)

        logoView = view.findViewById<ImageView>(R.id.home_player_image)
        nameView = view.findViewById<TextView>(R.id.home_player_name)
        detailView = view.findViewById<TextView>(R.id.home_player_detail)
        statsView = view.findViewById<TextView>(R.id.home_player_stats)

    }

    /**
     * Each getter returns the view that was found during init.
     */
    override val playerLogo: ImageView
        get() = logoView
    override val playerName: TextView
        get() = nameView
    override val playerDetail: TextView
        get() = detailView
    override val playerStats: TextView
        get() = statsView
}
