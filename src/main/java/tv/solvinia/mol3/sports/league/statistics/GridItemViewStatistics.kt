/*
 * Shows one statistics entry (ranking, title, optional description, value and team logo) in a grid
 * cell. The constructor inflates the layout into this view and caches its child views, and bind
 * then fills them from a StatisticsManager.StatisticsItem. Logo binding is handed to the inherited
 * bindTeamLogo, which can ask the overridden createLogoLayoutParams how to size the logo.
 */
package tv.solvinia.mol3.sports.league.statistics

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import app.sports2.AlarmItemBinder
import sports.SportsInfo
import app.sports.StatisticsManager
import tv.solvinia.mol3.real3.R
import tv.solvinia.mol3.sports.TeamWithView
import app.di.StringUtils

class GridItemViewStatistics(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : TeamWithView(context, attrs, defStyleAttr), AlarmItemBinder {

    val imageTextView: TextView
    val rankingNumView: TextView
    val logoImageView: ImageView
    val titleView: TextView
    val descView: TextView
    val valueView: TextView

    init {
        val inflater = LayoutInflater.from(context)
        val rootView = inflater.inflate(R.layout.sports_horizontal_item_view_statistics, this)

        imageTextView = rootView.findViewById(R.id.statistics_image_text_view)
        rankingNumView = rootView.findViewById(R.id.statistics_ranking_num)
        logoImageView = rootView.findViewById(R.id.statistics_image)
        titleView = rootView.findViewById(R.id.statistics_title)
        descView = rootView.findViewById(R.id.statistics_desc)
        valueView = rootView.findViewById(R.id.statistics_value)
    }

    override fun bind(item: Any?) {
        // Any other type, including null, throws IllegalArgumentException; after this check the
        // item is smart-cast, so its fields can be read directly.
        require(item is StatisticsManager.StatisticsItem)
        // Team
        if (item.teamLogo?.imagePath?.let { StringUtils.isBlank(it) } == true) {
            // The placeholder is used only when an image path exists and is blank; a null teamLogo
            // or null path makes the condition false and goes to bindTeamLogo.
            logoImageView.setImageResource(R.drawable.ic_sports_player_unknown)
            // Wrap-content params replace any size left on the logo by an earlier bind of this
            // view.
            logoImageView.layoutParams = RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT
            )
        } else {
            bindTeamLogo(item.tlaName, item.teamLogo, logoImageView, imageTextView)
        }
        // RankingNum, title
        rankingNumView.text = item.ranking
        titleView.text = item.title
        // Desc
        item.desc?.let {
            // An empty but non-null desc still makes descView visible; only null hides it, and
            // GONE frees its space.
            descView.text = it
            with(descView) { visibility = View.VISIBLE }
        } ?: kotlin.run {
            descView.visibility = View.GONE
        }
        // Stat
        valueView.text = item.value
    }

    /**
     * wide Format 의 경우
     *   - width
     *     - set to MATCH_PARENT
     *   - height
     *     - set to WRAP_CONTENT
     *
     * 그 외 Format 의 경우
     *   - width
     *     - set to MATCH_PARENT
     *   - height
     *     - 고정 사이즈(dimen.statistics_tla_image_size) 로 지정 한다.
     *   - 가운데 정렬 한다.
     */
    override fun createLogoLayoutParams(
        logoView: ImageView, logoType: SportsInfo.LogoType, hasTeamImage: Boolean
    ): ViewGroup.LayoutParams = if (logoType is SportsInfo.LogoType.Wide) {
        RelativeLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT
        )
    } else {
        // The choice depends only on logoType; hasTeamImage is not consulted.
        RelativeLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            resources.getDimensionPixelSize(R.dimen.statistics_tla_image_size)
        ).apply {
            addRule(RelativeLayout.CENTER_IN_PARENT)
        }
    }

}
