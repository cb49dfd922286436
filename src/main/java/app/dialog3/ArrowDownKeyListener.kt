/*
 * Moves focus to the layout's down-arrow button when D-pad down is pressed, consuming that event
 * and passing every other key on.
 */
package app.dialog3

import android.view.KeyEvent
import android.view.View
import binding.ConnectLayoutBinding

class ArrowDownKeyListener(private val binding: ConnectLayoutBinding) : View.OnKeyListener{
    override fun onKey(view: View?, keyCode: Int, event: KeyEvent?) : Boolean{
        return if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN && event?.action == KeyEvent.ACTION_DOWN) {
            binding.downArrowButton.requestFocus()
            true
        } else {
            false
        }
    }
}
