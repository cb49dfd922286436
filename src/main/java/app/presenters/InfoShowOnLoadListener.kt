/*
 * Callback for a completed image load: when invoked it fades out the binding's info container with
 * a duration argument of 300 and ignores the ImageView argument.
 */
package app.presenters

import android.widget.ImageView
import androidx.appcompat.widget.LinearLayoutCompat
import app.util4.fadeOut
import binding.PresenterVerticalBinding

class InfoShowOnLoadListener(
    val binding: PresenterVerticalBinding
) : (ImageView) -> Unit {
    override fun invoke(it: ImageView) {
        val infoContainer: LinearLayoutCompat = binding.infoContainer
        infoContainer.fadeOut(300L)
    }
}
