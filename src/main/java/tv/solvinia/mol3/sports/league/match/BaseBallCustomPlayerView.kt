/*
 * Base class for baseball player cards: subclasses supply the four views, and setItem writes a
 * PlayerInfo's name, detail and stats text into them.
 */
package tv.solvinia.mol3.sports.league.match

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import app.sports2.SportsRepository

abstract class BaseBallCustomPlayerView @JvmOverloads constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int = 0) :
    FrameLayout(context, attrs, defStyleAttr) {

    abstract val playerLogo: ImageView
    abstract val playerName: TextView
    abstract val playerDetail: TextView
    abstract val playerStats: TextView

    /**
     * playerLogo is not touched here, so the logo view keeps whatever its layout shows.
     */
    open fun setItem(item: SportsRepository.PlayerInfo) {
        playerName.text = item.name
        playerDetail.text = item.playerDetail
        playerStats.text = item.playerStats
    }
}
