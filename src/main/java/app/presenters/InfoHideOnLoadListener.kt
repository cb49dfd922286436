/*
 * Callback for the start of an image load: when invoked it fades in the info container of the
 * given vertical card binding and ignores the ImageView argument.
 */
package app.presenters

import android.widget.ImageView
import androidx.appcompat.widget.LinearLayoutCompat
import app.util4.fadeIn
import binding.PresenterVerticalBinding

class InfoHideOnLoadListener(
    val binding: PresenterVerticalBinding
) : (ImageView) -> Unit {
    override fun invoke(it: ImageView) {
        val infoContainer: LinearLayoutCompat = binding.infoContainer
        infoContainer.fadeIn()
    }
}
