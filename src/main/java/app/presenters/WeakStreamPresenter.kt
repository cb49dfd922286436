/*
 * Shows a WeakStream as a vertical card with its name and poster. When a holder is created, it
 * hides both notification views and gives the shadow frame a rounded outline. Bind sets the title
 * and loads the poster, fading the info container in when loading starts and out when it finishes.
 * Unbind clears the title and image.
 */
package app.presenters

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.view.isGone
import androidx.leanback.widget.Presenter
import app.util4.IconInfo
import app.util4.RoundRectOutlineProvider
import app.util4.clear
import app.util4.loadImage
import binding.PresenterVerticalBinding
import tv.solvinia.stream.model.WeakStream

class WeakStreamPresenter : Presenter() {

    override fun onBindViewHolder(viewHolder: ViewHolder, item: Any?) {
        val holder = viewHolder as? WeakStreamViewHolder ?: return
        val stream = item as? WeakStream ?: return
        val binding = holder.binding

        with(binding) {
            primaryTitle.text = stream.streamName
            // New listener objects are made on each bind, and each one captures this card's
            // binding, so its fades act only on this card's info container.
            image.loadImage(
                uriString = stream.poster.uri,
                placeholder = IconInfo(),
                onLoadStarted = InfoHideOnLoadListener(binding),
                onLoadCompleted = InfoShowOnLoadListener(binding)
            )
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup): ViewHolder {
        val binding = PresenterVerticalBinding.inflate(LayoutInflater.from(parent.context), parent)
        return WeakStreamViewHolder(binding)
    }

    override fun onUnbindViewHolder(viewHolder: ViewHolder) {
        val holder = viewHolder as? WeakStreamViewHolder ?: return
        val binding = holder.binding

        with(binding) {
            primaryTitle.text = null
            image.clear()
        }
    }

    class WeakStreamViewHolder(val binding: PresenterVerticalBinding) : ViewHolder(binding.root) {
        /**
         * These are set once per holder rather than on each bind, because neither bind nor unbind
         * changes these views.
         */
        init {
            binding.primaryNotification.isGone = true
            binding.secondaryNotification.isGone = true
            binding.shadowFrame.outlineProvider = RoundRectOutlineProvider()
        }
    }
}
