/*
 * Shows a single Image in a card built by CaptionSettingRadioButtonBinding.inflateCard. Bind loads
 * the image's URI into the primary view with a series cover as placeholder, and unbind clears it.
 */
package app.presenters

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.cardview.widget.CardView
import androidx.leanback.widget.Presenter
import app.util4.IconInfo
import app.util4.loadImage
import pool.CaptionSettingRadioButtonBinding
import tv.solvinia.mol3.real3.R
import tv.solvinia.stream.model.Image

class ImagePresenter : Presenter() {

    override fun onBindViewHolder(viewHolder: ViewHolder, item: Any?) {
        // Any other holder or item type leaves the card untouched.
        val holder = viewHolder as? ImageViewHolder ?: return
        val image = item as? Image ?: return
        val binding = holder.binding

        (binding.primaryView as AppCompatImageView).loadImage(
            uriString = image.uri,
            placeholder = IconInfo(R.drawable.cover_tv_series),
        )
    }

    override fun onCreateViewHolder(parent: ViewGroup): ViewHolder {
        val binding = CaptionSettingRadioButtonBinding.inflateCard(LayoutInflater.from(parent.context), parent)
        return ImageViewHolder(binding)
    }

    override fun onUnbindViewHolder(viewHolder: ViewHolder) {
        val holder = viewHolder as? ImageViewHolder ?: return
        // Removing the drawable on unbind stops a recycled card from showing the last image while
        // the next one loads.
        val binding = holder.binding

        (binding.primaryView as AppCompatImageView).setImageDrawable(null)
    }

    class ImageViewHolder(val binding: CaptionSettingRadioButtonBinding) : ViewHolder(binding.root as CardView)
}
