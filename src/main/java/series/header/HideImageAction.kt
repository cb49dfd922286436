/*
 * Stateless function object that hides an ImageView, passed as a load-failure callback.
 */
package series.header

import android.widget.ImageView
import androidx.core.view.isVisible

object HideImageAction : (ImageView) -> Unit {
    override fun invoke(view: ImageView) {
        view.isVisible = false
    }
}
