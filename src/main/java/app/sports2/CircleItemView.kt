/*
 * Shows a round item with a title and either a team logo or an image, chosen by the item's type.
 * Team items go through TeamWithView.bindTeamLogo, and this class overrides the
 * createLogoLayoutParams and showTeamLabel hooks of that base to fit the logo and its text label
 * into the circle. Other items get the sports oval background with either a drawable resource or
 * an image loaded from a URL.
 */
package app.sports2

import android.content.Context
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.leanback.transition.ImageLoading
import sports.SportsInfo
import tv.solvinia.mol3.real3.R
import tv.solvinia.mol3.sports.SportsViewModel
import tv.solvinia.mol3.sports.TeamWithView
import util.TextChecks

class CircleItemView(context: Context) : TeamWithView(context), AlarmItemBinder {
    val imageContainer: View
    val titleView: TextView
    val imageView: ImageView
    val teamLogoText: TextView

    init {
        val layout = LayoutInflater.from(context).inflate(R.layout.sports_horizontal_item_view_circle, this)
        imageContainer = layout.findViewById(R.id.sports_horizontal_item_image_container)
        titleView = layout.findViewById(R.id.sports_horizontal_item_title)
        imageView = layout.findViewById(R.id.sports_horizontal_item_image)
        teamLogoText = layout.findViewById(R.id.sports_team_logo_text_view)
    }

    override fun bind(data: Any?) {
        // Anything that is not a BaseItem, null included, throws IllegalArgumentException.
        require(data is SportsViewModel.BaseItem)

        titleView.setText(data.title)

        // The order of checks matters: TeamItem is tested first, then SportsItem, and every other
        // BaseItem falls through to loading imgUrl.
        if (data is SportsViewModel.TeamItem) {
            // Team logos sit on a translucent white oval rather than the sports oval used by the
            // other branch.
            imageContainer.setBackgroundResource(R.drawable.shape_oval_white_alpha_12)
            bindTeamLogo(data.tlaName, data.logo, imageView, teamLogoText)
        } else {
            imageContainer.setBackgroundResource(R.drawable.shape_oval_sports)
            if (data is SportsViewModel.SportsItem) {
                data.position?.let {
                    // position is turned into a drawable resource id, so it must hold one; a null one
                    // clears imageView.
                    imageView.setImageResource(it.toInt())
                } ?: imageView.setImageDrawable(null)
            } else {
                ImageLoading.loadWithCallbacks(imageView, data.imgUrl, null, R.drawable.ic_nation_error, null, null, 24)
            }
        }
    }

    override fun createLogoLayoutParams(
        logoView: ImageView,
        logoType: SportsInfo.LogoType,
        isTeamLogo: Boolean
    ): ViewGroup.LayoutParams {
        // Only the height is set. The existing params object is changed in place and returned, so
        // the width stays as laid out. Large logos take the full circle image height and all other
        // types take the small height.
        val params = logoView.layoutParams
        params.height = resources.getDimensionPixelSize(
            if (logoType is SportsInfo.LogoType.Large) R.dimen.sports_circle_item_image_height
            else R.dimen.sports_circle_item_image_height_small
        )
        return params
    }

    override fun showTeamLabel(logoView: ImageView, textLogoView: TextView, tlaName: String) {
        // A label of four or more characters uses the smaller text size, and a shorter label uses
        // the normal size. When hasText fails, the size is left unchanged before the base class
        // call.
        if (TextChecks.hasText(tlaName)) {
            // update logo text size according to its length
            val size = resources.getDimension(if (tlaName.length >= 4) R.dimen.sports_circle_item_logo_text_size_small else R.dimen.sports_circle_item_logo_text_size)
            teamLogoText.setTextSize(TypedValue.COMPLEX_UNIT_PX, size)
        }
        super.showTeamLabel(logoView, textLogoView, tlaName)
    }
}
