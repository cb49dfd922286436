/*
 * Shows the channel number as the user presses digit keys, with an optional channel name, in a
 * layout whose two text views a subclass supplies. handleNumberKey builds the number one digit at
 * a time while the view is shown. Hiding the view drops the number, so the next key starts a new
 * one.
 */
package tv.solvinia.mol3.live.view

import android.content.Context
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import app.util.AppHelpers

abstract class ChNumInputLayout : FrameLayout {

    /**
     * The number typed so far, or -1 when none is pending.
     */
    var pendingNumber = -1

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    abstract val numberTextView: TextView
    abstract val nameTextView: TextView

    fun setChannelName(name: String?) {
        nameTextView.text = name ?: ""
    }

    override fun setVisibility(visibility: Int) {
        super.setVisibility(visibility)

        if (visibility != View.VISIBLE) {
            pendingNumber = -1
        }
    }

    final override fun onAttachedToWindow() {
        super.onAttachedToWindow()
    }

    /**
     * KEYCODE_0 is 7 and the digit key codes follow in order, so key 5 gives 5. The method returns
     * the updated number.
     */
    fun handleNumberKey(event: KeyEvent): Int {
        val num: Int = event.keyCode - 7

        // isShown is also false when an ancestor is hidden, so the first digit then starts a new
        // number.
        if (!isShown) {
            visibility = View.VISIBLE
            pendingNumber = num
        } else {
            pendingNumber *= 10

            // Limits the entry to five digits. For example, 12345 followed by 6 gives 123450,
            // which is over the limit, so the entry restarts at 6.
            if (pendingNumber > 99999) {
                pendingNumber = num
            } else {
                pendingNumber += num
            }
        }

        AppHelpers.logDebug("NumberSearchLayout", "handleNumberKey - input num : $pendingNumber")
        numberTextView.text = pendingNumber.toString()

        return pendingNumber
    }
}
