package alarm

import android.app.Activity

/**
 * Posted by an alarm popup. Kind 0 closes the popup, e.g. once it has been left unanswered.
 */
class AlarmActivityRunnable(
    private val activity: Activity,
    private val kind: Int,
) : Runnable {
    override fun run() {
        when (kind) {
            0 -> if (!activity.isFinishing) activity.finish()
        }
    }
}
