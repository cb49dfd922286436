/*
 * Gives a view a rounded-rectangle outline spanning its full bounds, with the corner radius taken
 * from a dimension resource.
 */
package app.util4

import android.graphics.Outline
import android.view.View
import android.view.ViewOutlineProvider
import tv.solvinia.mol3.real3.R

class RoundRectOutlineProvider : ViewOutlineProvider() {
    override fun getOutline(view: View, outline: Outline) {
        // The radius is re-read in pixels on every outline query.
        outline.setRoundRect(
            0,
            0,
            view.width,
            view.height,
            view.resources.getDimensionPixelSize(R.dimen.stream_content_card_corner_radius).toFloat()
        )
    }
}
