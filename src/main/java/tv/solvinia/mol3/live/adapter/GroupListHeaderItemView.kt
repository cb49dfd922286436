/*
 * Non-focusable header row that inflates a single label and exposes it as textView for callers to
 * set.
 */
package tv.solvinia.mol3.live.adapter

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.RelativeLayout
import android.widget.TextView
import tv.solvinia.mol3.real3.R

class GroupListHeaderItemView @JvmOverloads constructor(
  context: Context,
  attrs: AttributeSet? = null,
  defStyle: Int = 0
) : RelativeLayout(context, attrs, defStyle) {

  private val headerText: TextView

  init {
    // Headers can't take focus, so D-pad navigation passes over them.
    isFocusable = false
    isFocusableInTouchMode = false

    // UI
    headerText = LayoutInflater.from(context)
      .inflate(R.layout.live_group_list_header_item_view, this)
      .findViewById(R.id.text_view_live_group_list_header_item_view)
  }

  val textView: TextView get() = headerText
}
