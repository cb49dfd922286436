/*
 * Stateless function object that makes an ImageView visible, passed as the initial load callback.
 */
package series.header

import android.widget.ImageView
import androidx.core.view.isVisible

object ShowImageAction : (ImageView) -> Unit {
    override fun invoke(view: ImageView) {
        view.isVisible = true
    }
}
