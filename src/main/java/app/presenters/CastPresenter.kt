/*
 * Shows one cast member per card. onCreateViewHolder inflates the card and checks its child views,
 * onBindViewHolder fills the card from a Person, and onUnbindViewHolder clears it so the card can
 * be reused. The only state is the CardBinding built at creation and held by CastViewHolder; bind
 * and unbind reach the views through it. Holders or items of any other type are ignored without
 * error.
 */
package app.presenters

import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.leanback.widget.Presenter
import androidx.leanback.widget.PresenterViews
import app.util4.IconInfo
import app.util4.loadImage
import binding.CardBinding
import lookup.ViewFinder
import tv.solvinia.mol3.real3.R
import tv.solvinia.stream.model.Person

class CastPresenter : Presenter() {

    override fun onBindViewHolder(viewHolder: ViewHolder, item: Any?) {
        val holder = viewHolder as? CastViewHolder ?: return
        val person = item as? Person ?: return
        val binding = holder.binding

        binding.image.loadImage(
            uriString = person.profile,
            scaleType = ImageView.ScaleType.CENTER_CROP,
            placeholder = IconInfo(R.drawable.cover_cast)
        )
        (binding.subtitle as AppCompatTextView).apply {
            text = person.name
            // An empty or null name makes the view GONE rather than INVISIBLE, so the other text
            // can take its space. The character line follows the same rule.
            visibility = if (person.name.isNullOrEmpty()) View.GONE else View.VISIBLE
        }
        (binding.title as AppCompatTextView).apply {
            text = person.character
            visibility = if (person.character.isNullOrEmpty()) View.GONE else View.VISIBLE
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup): ViewHolder {
        val view = PresenterViews.inflate(
            parent, R.layout.presenter_detail_overview_cast,
            parent, false
        )
        // id of the first child view that could not be found
        var missingId = R.id.cast_character
        // Views are looked up in a fixed order, and missingId moves to each id just before its
        // lookup. The exception below therefore names the first view that is absent: a layout that
        // has the character text but no image reports cast_image.
        val character = ViewFinder.findChildViewById(R.id.cast_character, view) as AppCompatTextView?
        if (character != null) {
            missingId = R.id.cast_image
            val image = ViewFinder.findChildViewById(R.id.cast_image, view) as AppCompatImageView?
            if (image != null) {
                missingId = R.id.cast_image_frame
                // The image frame only has to exist; it is not passed into the binding.
                if (ViewFinder.findChildViewById(R.id.cast_image_frame, view) as CardView? != null) {
                    missingId = R.id.cast_name
                    val name = ViewFinder.findChildViewById(R.id.cast_name, view) as AppCompatTextView?
                    if (name != null) {
                        missingId = R.id.shadow_frame
                        val shadowFrame = ViewFinder.findChildViewById(R.id.shadow_frame, view) as FrameLayout?
                        if (shadowFrame != null) {
                            val binding = CardBinding(view as ConstraintLayout, character, image, name, shadowFrame)
                            return CastViewHolder(binding)
                        }
                    }
                }
            }
        }
        throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
    }

    override fun onUnbindViewHolder(viewHolder: ViewHolder) {
        val holder = viewHolder as? CastViewHolder ?: return
        val binding = holder.binding

        // Clearing the drawable and both texts stops a recycled card from showing the previous
        // person. Visibility is left as it is because the next bind sets it again.
        binding.image.setImageDrawable(null)
        (binding.subtitle as AppCompatTextView).text = null
        (binding.title as AppCompatTextView).text = null
    }

    class CastViewHolder(val binding: CardBinding) : ViewHolder(binding.root)
}
