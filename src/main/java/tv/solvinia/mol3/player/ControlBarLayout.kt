/*
 * Player control bar that inflates control_bar into itself and wires its seek bar to a
 * ControlBarListener. DPAD left and right become rewind and fast-forward, a click becomes the
 * center key, and moving focus up from the seek bar goes to the view the listener names. The
 * listener can be set only through setListener. Callers update the bar either with updateProgress,
 * which formats both labels with RecordingStatus.DurationFormat, or with setDuration and
 * setPosition, which format hours, minutes and seconds here.
 */
package tv.solvinia.mol3.player

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import app.playback2.RecordingStatus
import tv.solvinia.mol3.real3.R
import java.util.Locale

class ControlBarLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = DEFAULT_VALUE
) : FrameLayout(context, attrs, defStyleAttr) {

    interface ControlBarListener {

        fun onRewind()
        fun onFastForward()
        fun onCenterKey()
        fun getNextFocus(): View
    }

    companion object {

        const val DEFAULT_VALUE = 0
    }

    val seekBar: CustomSeekBar
    private val currentTimeView: TextView
    private val totalTimeView: TextView

    var listener: ControlBarListener? = null
        private set


    init {

        val root: View = LayoutInflater.from(context)
            .inflate(R.layout.control_bar, this)

        seekBar = root.findViewById(R.id.seek_bar_control_bar)
        seekBar.listener = object : CustomSeekBar.SeekKeyListener {
            override fun onSeekForward() {
                listener?.onFastForward()
            }

            override fun onSeekBackward() {
                listener?.onRewind()
            }
        }
        currentTimeView = root.findViewById(R.id.text_view_control_bar_current_time)
        totalTimeView = root.findViewById(R.id.text_view_control_bar_total_time)

        seekBar.setOnClickListener { listener?.onCenterKey() }
    }

    fun updateProgress(
        max: Int,
        progress: Int,
        secondaryProgress: Int,
        utcEpgTimeSec: Int
    ) {
        seekBar.max = max
        seekBar.progress = progress
        seekBar.secondaryProgress = secondaryProgress
        // The total label shows utcEpgTimeSec, not max, so the label and the bar's range can come
        // from different values.
        currentTimeView.text = RecordingStatus.DurationFormat.formatHms(progress)
        totalTimeView.text = RecordingStatus.DurationFormat.formatHms(utcEpgTimeSec)
    }

    fun setDuration(max: Int, durationSec: Int) {
        seekBar.max = max
        // Hours are not capped. For example, 3725 s gives h=1, m=125/60=2 and s=5, shown as
        // "01:02:05", while 360000 s shows "100:00:00".
        val h = durationSec / 3600
        val m = durationSec % 3600 / 60
        val s = durationSec % 3600 % 60
        totalTimeView.text = String.format(Locale.US, "%02d:%02d:%02d", h, m, s)
    }

    fun setPosition(positionSec: Int) {
        seekBar.progress = positionSec
        val h = positionSec / 3600
        val m = positionSec % 3600 / 60
        val s = positionSec % 3600 % 60
        currentTimeView.text = String.format(Locale.US, "%02d:%02d:%02d", h, m, s)
    }

    fun setListener(l: ControlBarListener) {
        listener = l
    }

    override fun focusSearch(focused: View?, direction: Int): View? {
        // Only an upward move off the seek bar is redirected, and only while a listener is set;
        // every other search uses FrameLayout's default.
        if (direction == FOCUS_UP && focused == seekBar) {
            listener?.let {
                return it.getNextFocus()
            }
        }
        return super.focusSearch(focused, direction)
    }
}
