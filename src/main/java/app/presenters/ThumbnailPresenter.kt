/*
 * Shows a video thumbnail card for a key string. Bind builds the thumbnail address from the key,
 * loads it into the primary image view with a focus colour as placeholder, and shows a play icon
 * in the secondary view. Unbind clears only the thumbnail.
 */
package app.presenters

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.cardview.widget.CardView
import androidx.core.view.isVisible
import androidx.leanback.widget.Presenter
import app.util4.IconInfo
import app.util4.loadImage
import pool.CaptionSettingRadioButtonBinding
import tv.solvinia.mol3.real3.R

class ThumbnailPresenter : Presenter() {

    override fun onBindViewHolder(viewHolder: ViewHolder, item: Any?) {
        val holder = viewHolder as? ThumbnailViewHolder ?: return
        // Any item that is not a String, including null, leaves the card as it was.
        val key = item as? String ?: return
        val binding = holder.binding

        with (binding) {
            (primaryView as AppCompatImageView).loadImage(
                uriString = "https://img.youtube.com/vi/$key/maxresdefault.jpg",
                placeholder = IconInfo(R.color.list_item_bg_focus)
            )
            val playIcon = secondaryView as AppCompatImageView
            // The play icon is made visible on every bind. Unbind neither hides nor clears it, so
            // it stays shown on recycled cards.
            playIcon.isVisible = true
            playIcon.setImageResource(R.drawable.ic_can_play)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup): ViewHolder {
        val binding = CaptionSettingRadioButtonBinding.inflateCard(LayoutInflater.from(parent.context), parent)
        return ThumbnailViewHolder(binding)
    }

    override fun onUnbindViewHolder(viewHolder: ViewHolder) {
        val holder = viewHolder as? ThumbnailViewHolder ?: return
        val binding = holder.binding

        (binding.primaryView as AppCompatImageView).setImageDrawable(null)
    }

    class ThumbnailViewHolder(val binding: CaptionSettingRadioButtonBinding) : ViewHolder(binding.root as CardView)
}
