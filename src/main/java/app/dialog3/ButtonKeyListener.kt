/*
 * Handles keys on a delay picker's step button. D-pad up sends focus back to the tab of the
 * selected delay type. Holding centre starts a repeating change, and releasing centre stops it.
 */
package app.dialog3

import android.view.KeyEvent
import android.view.View
import androidx.lifecycle.lifecycleScope
import binding.ConnectLayoutBinding
import kotlinx.coroutines.launch

class ButtonKeyListener(private val owner: DelayPickerDialog,private val binding: ConnectLayoutBinding, private val increment: Boolean) : View.OnKeyListener {
    override fun onKey(view: View?, keyCode: Int, event: KeyEvent?) : Boolean{
        return if (keyCode == KeyEvent.KEYCODE_DPAD_UP && (event?.action == KeyEvent.ACTION_DOWN)) {
            when(owner.selectedType){
                DelayType.AUDIO-> binding.otherButton.requestFocus()
                DelayType.Subtitle-> binding.subtitleButton.requestFocus()
            }
            true
        } else if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER && event?.action == KeyEvent.ACTION_DOWN) {
            // Holding the key delivers more ACTION_DOWN events, so the active-job check keeps a
            // single repeat task running.
            if (owner.repeatJob?.isActive != true) {
                owner.repeatJob = owner.lifecycleScope.launch { DelayRepeatTask(owner, increment).run() }
            }
            false
        }  else if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER && event?.action == KeyEvent.ACTION_UP) {

            owner.repeatJob?.cancel()
            val count = owner.clickCount
            owner.clickCount = 0

            // When clickCount is zero, returning false lets the view treat the release as an
            // ordinary click; this consumes it only after repeated steps.
            count > 0 // return true if handled
        } else {
            false
        }
    }
}
