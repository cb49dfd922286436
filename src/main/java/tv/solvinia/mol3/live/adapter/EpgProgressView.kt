/*
 * Draws a progress bar whose filled width is a fraction of a fixed dimension. setProgress sizes
 * the value view and makes the whole view visible.
 */
package tv.solvinia.mol3.live.adapter

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import tv.solvinia.mol3.real3.R

class EpgProgressView : FrameLayout {
  val container: View
  private val valueView: View

  constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

  constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
    // UI
    val view = LayoutInflater.from(context).inflate(R.layout.live_channel_progress, this)
    container = view.findViewById(R.id.container_live_channel_progress)
    valueView = view.findViewById(R.id.view_live_channel_progress_value)
  }

  fun setProgress(total: Long, start: Long, value: Long) {
    // The ratio is elapsed time over total, computed from Int-converted values. For example, total
    // 3600000 with value 900000 past start gives 0.25, and a 200 px maximum width then gives a 50
    // px bar.
    val ratio = (value - start).toInt().toFloat() / total.toInt()

    val maxWidth = context.resources.getDimensionPixelOffset(R.dimen.live_simple_epg_progress_width)

    val params = valueView.layoutParams as FrameLayout.LayoutParams
    params.width = (maxWidth * ratio).toInt()

    valueView.layoutParams = params
    visibility = View.VISIBLE
  }
}
