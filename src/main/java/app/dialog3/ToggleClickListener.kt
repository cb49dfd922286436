/*
 * Each click makes the delay picker step its offset, up or down as increment says.
 */
package app.dialog3

import android.view.View

class ToggleClickListener(private val owner: DelayPickerDialog, private val increment: Boolean)  : View.OnClickListener {
    override fun onClick(v: View?) {
        owner.changeOffset(increment)
    }
}
