/*
 * Focusable grid cell that shows one EPG date as a weekday line and a month-and-day line. Its
 * selector background reflects the item's selected flag.
 */
package tv.solvinia.mol3.live.adapter

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import app.live.EpgDateItem
import java.text.SimpleDateFormat
import java.util.Locale
import tv.solvinia.mol3.cynolio.BaseGridItemView
import tv.solvinia.mol3.real3.R

class EpgSingleDateItemView @JvmOverloads constructor(
  context: Context,
  attrs: AttributeSet? = null,
  defStyle: Int = 0
) : BaseGridItemView(context, attrs, defStyle) {
  private val dayView: TextView
  private val dateView: TextView

  init {
    isFocusable = true
    isFocusableInTouchMode = true

    // UI
    val view = LayoutInflater.from(context).inflate(R.layout.epg_single_date_item_view, this)
    view.background =
      ResourcesCompat.getDrawable(resources, R.drawable.selector_list_item_bg_with_selected, context.theme)

    dayView = view.findViewById(R.id.text_view_epg_single_date_view_day)
    dateView = view.findViewById(R.id.text_view_epg_single_date_view_date)
  }

  override fun bindItem(item: Any) {
    // Items other than EpgDateItem throw ClassCastException; after the cast, item is smart-cast
    // for the lines below.
    item as EpgDateItem

    // Formatters are built on each bind with the default locale. EEEE gives the full weekday name,
    // and MMMM d gives the full month name with an unpadded day.
    val weekFormat = SimpleDateFormat("EEEE", Locale.getDefault())
    val dayText = weekFormat.format(item.timeMillis)
    dayView.text = dayText

    val monthDayFormat = SimpleDateFormat("MMMM d", Locale.getDefault())
    val dateText = monthDayFormat.format(item.timeMillis)
    dateView.text = dateText

    isSelected = item.selected
  }
}
