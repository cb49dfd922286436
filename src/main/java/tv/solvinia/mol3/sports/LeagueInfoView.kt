/*
 * Header view for one sports league showing its title, logo and season, with a season container
 * that can act as a button. setLeague fills all three from a LeagueItem, picking the season name
 * by whether the sport has teams. setBtnDisable toggles whether that container can take focus and
 * shows its background, and clicks on it are forwarded to btnClickListener. focusSearch lets an
 * optional FocusSearchListener replace the default focus target.
 */
package tv.solvinia.mol3.sports

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.leanback.transition.ImageLoading
import sports.SportsInfo
import tv.solvinia.mol3.common.view.CommonTitleView
import tv.solvinia.mol3.real3.R
import sports.individual.IndividualSportsCache
import football.CompetitionRound

class LeagueInfoView : FrameLayout {

    private val titleView: TextView
    private val logoView: ImageView
    private val seasonTitleView: TextView
    private val seasonContainer: View

    private var focusSearchListener: CommonTitleView.FocusSearchListener? = null
    var btnClickListener: OnClickListener? = null

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        LayoutInflater.from(context).inflate(R.layout.sports_league_info_view, this)
        titleView = findViewById(R.id.league_title)
        logoView = findViewById(R.id.league_logo)
        seasonTitleView = findViewById(R.id.season_title)
        seasonContainer = findViewById(R.id.league_season_container)
        // Reads btnClickListener at click time, so a listener set later still takes effect; when
        // it is null the click does nothing.
        seasonContainer.setOnClickListener {
            btnClickListener?.onClick(it)
        }
    }

    fun setOnFocusSearchListener(listener: CommonTitleView.FocusSearchListener) {
        focusSearchListener = listener
    }

    fun setOnBtnClickListener(listener: OnClickListener) {
        btnClickListener = listener
    }

    /**
     * true removes focus and the button background; false restores both.
     */
    fun setBtnDisable(disable: Boolean) {
        if (disable) {
            seasonContainer.isFocusable = false
            seasonContainer.background = null
        } else {
            seasonContainer.isFocusable = true
            seasonContainer.setBackgroundResource(R.drawable.bg_league_season_btn)
        }
    }

    override fun focusSearch(focused: View?, direction: Int): View? {
        val found = super.focusSearch(focused, direction)
        // Passes the default result first, then the focused view; a null answer falls back to the
        // default result.
        return focusSearchListener?.onFocusSearch(found, focused, direction) ?: found
    }

    fun setLeague(leagueItem: SportsViewModel.LeagueItem) {
        titleView.text = leagueItem.title
        val sportsType = leagueItem.sportsType
        // Team sports leagues must be a CompetitionRound and others an
        // IndividualSportsCache.Tour. Any other type throws ClassCastException.
        val season = if (sportsType.hasTeams) {
            val league = leagueItem.league as CompetitionRound
            // Uses the first entry's name; first() throws NoSuchElementException when the list is
            // empty.
            league.items.first().name
        } else {
            val league = leagueItem.league as IndividualSportsCache.Tour
            league.tourSeasons.first().name
        }
        seasonTitleView.text = season
        val url = SportsInfo.getLeagueImageUrl(leagueItem.id, sportsType)
        // The error drawable is shown when the logo fails to load.
        ImageLoading.loadInto(logoView, url, true, R.drawable.ic_league_error_img)
    }

    /**
     * Replaces only the season text, leaving title and logo as set by setLeague.
     */
    fun setSeasonTitle(title: String) {
        seasonTitleView.text = title
    }
}
