/*
 * Base view for showing a team as a logo image or as a text label from tla. Subclasses supply the
 * logo's layout params for each logo type. bindTeamLogo applies those params and loads the image
 * from imagePath. When logoInfo is null, it uses TLA params and showTeamLabel instead.
 */
package tv.solvinia.mol3.sports

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.leanback.transition.ImageLoading
import sports.SportsInfo
import app.sports2.TeamLogoBinder
import tv.solvinia.mol3.real3.R
import util.TextChecks

abstract class TeamWithView : FrameLayout {

    constructor(context: Context) : this(context, null, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    abstract fun createLogoLayoutParams(
        logo: ImageView,
        logoType: SportsInfo.LogoType,
        isMatchParent: Boolean
    ): ViewGroup.LayoutParams

    open fun showTeamLabel(logoView: ImageView, textLogoView: TextView, tla: String) {
        // With text, the label replaces the image (GONE); without it, a placeholder image shows
        // and the label turns INVISIBLE, so it keeps its space.
        if (TextChecks.hasText(tla)) {
            textLogoView.text = tla
            logoView.visibility = GONE
            textLogoView.visibility = VISIBLE
        } else {
            logoView.setImageResource(R.drawable.ic_team_name_empty)
            logoView.visibility = VISIBLE
            textLogoView.visibility = INVISIBLE
        }
    }

    fun bindTeamLogo(
        tla: String,
        logoInfo: SportsInfo.TeamLogoInfo?,
        logoView: ImageView,
        textLogoView: TextView,
        isMatchParent: Boolean = false,
        errorIconResId: Int? = null
    ) {
        // Layout params are set before loading, so the image is measured for its logo type.
        if (logoInfo != null) {
            val logoType = logoInfo.type
            logoView.layoutParams = createLogoLayoutParams(logoView, logoType, isMatchParent)
            // Url logos load with the given error icon and ic_nation_error; other types pass a
            // TeamLogoBinder built from this view, both views and tla.
            if (logoType is SportsInfo.LogoType.Url) {
                ImageLoading.loadWithCallbacks(logoView, logoInfo.imagePath, errorIconResId, R.drawable.ic_nation_error, null, null, 24)
            } else {
                ImageLoading.loadWithCallbacks(
                    logoView,
                    logoInfo.imagePath,
                    null,
                    0,
                    null,
                    TeamLogoBinder(this, logoView, textLogoView, tla),
                    14
                )
            }
            // The image is shown and the label hidden at once, before the load finishes.
            logoView.visibility = VISIBLE
            textLogoView.visibility = INVISIBLE
        } else {
            // Without logo info, the TLA layout params are used for the label fallback.
            logoView.layoutParams = createLogoLayoutParams(logoView, SportsInfo.LogoType.TLA, isMatchParent)
            showTeamLabel(logoView, textLogoView, tla)
        }
    }
}
