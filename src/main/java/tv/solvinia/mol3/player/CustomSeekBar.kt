/*
 * SeekBar for remote key control. While a SeekKeyListener is set, DPAD left and right are reported
 * as backward and forward seeks and consumed, so the bar does not move its own thumb. Other keys,
 * and all keys when no listener is set, get SeekBar's default handling.
 */
package tv.solvinia.mol3.player

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.KeyEvent
import android.widget.SeekBar

@SuppressLint("AppCompatCustomView")
class CustomSeekBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : SeekBar(context, attrs, defStyleAttr) {

    interface SeekKeyListener {

        fun onSeekForward()
        fun onSeekBackward()
    }

    var listener: SeekKeyListener? = null

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        listener?.let {
            when (keyCode) {
                KeyEvent.KEYCODE_DPAD_LEFT -> {
                    it.onSeekBackward()
                    return true
                }

                KeyEvent.KEYCODE_DPAD_RIGHT -> {
                    it.onSeekForward()
                    return true
                }
                else -> {}
            }
        }
        return super.onKeyDown(keyCode, event)
    }
}
