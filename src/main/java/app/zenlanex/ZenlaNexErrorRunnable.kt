/*
 * Ends a ZenlaNexActivity with a message chosen by mode. Modes 0 and 1 use the timeshift error
 * string, and any other mode uses the not-supported string. It is posted through runOnUiThread
 * because it calls back into the activity.
 */
package app.zenlanex

import tv.solvinia.mol3.zenlanex.ZenlaNexActivity
import tv.solvinia.mol3.real3.R

class ZenlaNexErrorRunnable(
    private val activity: ZenlaNexActivity,
    private val mode: Int,
) : Runnable {
    override fun run() {
        when (mode) {
            0 -> {
                val msg = activity.getString(R.string.timeshift_error)
                activity.exitWithMessage(msg)
            }

            1 -> {
                val msg = activity.getString(R.string.timeshift_error)
                activity.exitWithMessage(msg)
            }

            else -> {
                val msg = activity.getString(R.string.not_supported)
                activity.exitWithMessage(msg)
            }
        }
    }
}
