package app.dialog3

import android.view.KeyEvent
import tv.solvinia.mol3.XtreamAccount.idle

/** A PIN dialog filled in as the remote's number keys do it. */
object PinPad {

    /** Sends [digits] to [dialog] as the remote's number keys send them, each key down then up. */
    fun type(dialog: PinEntryDialogFragment, digits: String) {
        for (d in digits) {
            val code = KeyEvent.KEYCODE_0 + (d - '0')
            dialog.dialog!!.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, code))
            dialog.dialog!!.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, code))
            idle()
        }
    }
}
