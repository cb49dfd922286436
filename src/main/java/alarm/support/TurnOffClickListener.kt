/*
 * Handles TurnOffActivity's two buttons by action code. Code 0 cancels by removing every pending
 * callback and message on the activity's handler and then finishing. Any other code sends the
 * playback-limit broadcast with its key extra and then finishes.
 */
package alarm.support

import android.content.Intent
import android.view.View
import app.screen.Logger2
import tv.solvinia.mol3.alarm.TurnOffActivity

class TurnOffClickListener(
    val activity: TurnOffActivity,
    val action: Int
) : View.OnClickListener {

    override fun onClick(v: View?) {
        when (action) {
            0 -> {
                Logger2.logInfo("TurnOffActivity", "cancel")
                activity.handler.removeCallbacksAndMessages(null)
                activity.finish()
            }
            else -> {
                Logger2.logInfo("TurnOffActivity", "turnOff")
                activity.sendBroadcast(Intent("tv.solvinia.mol3.ACTION_MOL2_PLAYBACK_LIMIT").putExtra("key", "Rk9STVVMRVIxNDA3"))
                activity.finish()
            }
        }
    }
}
