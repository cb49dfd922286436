/*
 * Shows a team or league tile with a favourite star, a logo and a title. bind sets the star from
 * isFavorite. It then either has TeamWithView.bindTeamLogo draw a team logo or loads a league
 * image itself. The createLogoLayoutParams and showTeamLabel overrides scale the logo and size its
 * text label. The two branches share clipping and scale state, so each branch resets what the
 * other may have changed. setFav changes only the star, without a full rebind.
 */
package app.sports2

import android.content.Context
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.leanback.transition.ImageLoading
import sports.SportsInfo
import tv.solvinia.mol3.real3.R
import tv.solvinia.mol3.sports.SportsViewModel
import tv.solvinia.mol3.sports.TeamWithView
import util.TextChecks

class FavItemView(context: Context) : TeamWithView(context), AlarmItemBinder {
    val borderView: RelativeLayout
    val logoContainer: RelativeLayout
    val favImage: ImageView
    val logoImage: ImageView
    val logoTextView: TextView
    val titleView: TextView

    init {
        val layout = LayoutInflater.from(context).inflate(R.layout.sports_fav_item_view, this)
        borderView = layout.findViewById(R.id.sports_fav_item_border)
        logoContainer = layout.findViewById(R.id.sports_logo_container)
        favImage = layout.findViewById(R.id.sports_fav_item_fav_image)
        logoImage = layout.findViewById(R.id.sports_fav_item_image)
        logoTextView = layout.findViewById(R.id.sports_fav_item_logo_text_view)
        titleView = layout.findViewById(R.id.sports_fav_item_title)
    }

    override fun bind(data: Any?) {
        // The data must implement Favorable, and anything else, null included, throws
        // IllegalArgumentException.
        require(data is SportsViewModel.Favorable)

        // set fav icon
        val iconId = if (data.isFavorite()) R.drawable.ic_star_fill_focused else R.drawable.selectable_ic_star_stroke
        favImage.setImageResource(iconId)

        if (data is SportsViewModel.TeamItem) {
            bindTeamLogo(data.tlaName, data.logo, logoImage, logoTextView)
            titleView.text = data.originName
        } else {
            // Favorable data that is neither a TeamItem nor a LeagueItem throws here, after the
            // star icon has already been updated.
            require(data is SportsViewModel.LeagueItem)

            // league/competition
            logoImage.visibility = View.VISIBLE
            // League items always show the image and hide the text label, so a view that last
            // showed a team label does not keep it.
            logoTextView.visibility = View.GONE
            // An empty imgUrl skips loading and clears the previous image in logoImage.
            if (data.imgUrl.isNotEmpty()) {
                ImageLoading.loadInto(logoImage, data.imgUrl, false, R.drawable.ic_league_error_img)
            } else {
                logoImage.setImageDrawable(null)
            }
            titleView.text = data.title
            // Clipping is turned back on because createLogoLayoutParams turns it off for large
            // team logos, and the same view can be bound again with a league.
            borderView.setClipChildren(true)
            logoContainer.setClipChildren(true)
            // Selected state mirrors isSelected.
            setSelected(data.isSelected)
        }
    }

    override fun createLogoLayoutParams(
        logoView: ImageView,
        logoType: SportsInfo.LogoType,
        isTeamLogo: Boolean
    ): ViewGroup.LayoutParams {
        // Large logos are drawn at 1.7 times their size with clipping off in both containers, so
        // the enlarged logo can extend past the border. Other types reset the scale to 1 and clip
        // again. The scale type is set to FIT_CENTER only in the non-large case, so a large logo
        // keeps whatever scale type it had before.
        if (logoType is SportsInfo.LogoType.Large) {
            borderView.setClipChildren(false)
            logoContainer.setClipChildren(false)
            logoImage.scaleX = 1.7f
            logoImage.scaleY = 1.7f
        } else {
            borderView.setClipChildren(true)
            logoContainer.setClipChildren(true)
            logoImage.scaleX = 1.0f
            logoImage.scaleY = 1.0f
            logoImage.scaleType = ImageView.ScaleType.FIT_CENTER
        }

        // update logo view params
        val params = logoImage.layoutParams
        // Width and height are both fixed to the team logo dimensions whatever the logo type,
        // because size differences come only from the scale above. The params of logoImage are
        // changed in place and returned.
        params.width = resources.getDimensionPixelSize(R.dimen.sports_fav_item_image_team_logo_width)
        params.height = resources.getDimensionPixelSize(R.dimen.sports_fav_item_image_team_logo_height)
        return params
    }

    override fun showTeamLabel(logoView: ImageView, textLogoView: TextView, tlaName: String) {
        // Four or more characters select the four-letter text size, and shorter names select the
        // normal size. When hasText fails, the size stays as it was.
        if (TextChecks.hasText(tlaName)) {
            // update logo text size according to its length
            val size = resources.getDimension(if (tlaName.length >= 4) R.dimen.sports_fav_item_logo_text_four_letter_size else R.dimen.sports_fav_item_logo_text_size)
            logoTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, size)
        }
        super.showTeamLabel(logoView, textLogoView, tlaName)
    }

    /**
     * Uses the same icon mapping as bind and leaves the logo, title and selection untouched.
     */
    fun setFav(isYes: Boolean) {
        // set fav icon
        val iconId = if (isYes) R.drawable.ic_star_fill_focused else R.drawable.selectable_ic_star_stroke
        favImage.setImageResource(iconId)
    }
}
