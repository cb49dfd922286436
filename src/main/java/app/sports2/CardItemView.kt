/*
 * Renders a card holding a title and an image for a SportsViewModel.BaseItem. The constructor
 * inflates the card layout into this FrameLayout and keeps its two child views, and bind fills
 * them each time an item is attached.
 */
package app.sports2

import android.content.Context
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.leanback.transition.ImageLoading
import tv.solvinia.mol3.real3.R
import tv.solvinia.mol3.sports.SportsViewModel

class CardItemView(context: Context) : FrameLayout(context), AlarmItemBinder {
    val titleView: TextView
    val imageView: ImageView

    init {
        val layout = LayoutInflater.from(context).inflate(R.layout.sports_horizontal_item_view_card, this)
        titleView = layout.findViewById(R.id.sports_horizontal_item_card_title)
        imageView = layout.findViewById(R.id.sports_horizontal_item_card_image)
    }

    override fun bind(data: Any?) {
        // Any other value, null included, throws IllegalArgumentException before any view is
        // changed.
        require(data is SportsViewModel.BaseItem)

        titleView.setText(data.title)

        // image
        val errorId = R.drawable.ic_league_error_img
        ImageLoading.loadInto(imageView, data.imgUrl, true, errorId)
    }
}
