/*
 * Shows a broadcaster's title as a focusable grid item and reveals a search icon only while the
 * item holds focus. bind sets the text, and focus changes toggle the icon.
 */
package tv.solvinia.mol3.sports.league.match

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import app.sports2.AlarmItemBinder

import tv.solvinia.mol3.real3.R
import tv.solvinia.mol3.sports.SportsViewModel

class GridItemViewProvidedChannel  @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), AlarmItemBinder {

    private val title: TextView
    private val searchImage: ImageView

    init {
        val view = LayoutInflater.from(context).inflate(
            R.layout.sports_vertical_item_provieded_channel, this
        )
        // The inflated root is this view, so the item itself becomes focusable, which is what lets
        // onFocusChanged run.
        view.isFocusable = true

        title = view.findViewById(R.id.provided_channel_title)
        searchImage = view.findViewById(R.id.provided_channel_search_image)
    }

    override fun bind(item: Any?) {
        // Throws for null or any item that is not a BroadCaster.
        item as SportsViewModel.BroadCaster
        title.text = item.title
    }

    override fun onFocusChanged(gainFocus: Boolean, direction: Int, previouslyFocusedRect: Rect?) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect)
        // GONE rather than INVISIBLE, so an unfocused item keeps no space for the icon.
        searchImage.visibility = if (gainFocus) View.VISIBLE else View.GONE
    }
}
