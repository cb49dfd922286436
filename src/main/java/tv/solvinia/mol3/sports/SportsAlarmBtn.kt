/*
 * Alarm button that inflates its image view and lets an optional FocusSearcher redirect focus when
 * a search starts from this view.
 */
package tv.solvinia.mol3.sports

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import app.sports2.FocusSearcher
import tv.solvinia.mol3.real3.R

class SportsAlarmBtn : FrameLayout {

    private var listener: FocusSearcher? = null
    val alarmImage: ImageView

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        val view = LayoutInflater.from(context).inflate(R.layout.sports_alarm_btn, this)
        alarmImage = view.findViewById(R.id.sports_alarm_btn_image)
    }

    /**
     * Overrides the one-argument search and passes this as the focused view; without a listener,
     * or when it returns null, the default result is used.
     */
    override fun focusSearch(direction: Int): View? {
        val found = super.focusSearch(direction)
        return listener?.findNextFocus(this, found, direction) ?: found
    }

    fun setListener(l: FocusSearcher) {
        listener = l
    }
}
