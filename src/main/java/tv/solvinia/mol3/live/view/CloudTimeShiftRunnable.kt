/*
 * Counts down before a cloud time shift. Each run shows the remaining count in a toast and reposts
 * this same instance one second later. The run after the count reaches zero hands the current
 * channel to checkServerTimeShift.
 */
package tv.solvinia.mol3.live.view

import android.widget.Toast
import app.live3.LiveManager
import tv.solvinia.mol3.real3.R

class CloudTimeShiftRunnable(val owner: LiveFragmentTv) : Runnable {
    var toast: Toast? = null
    /**
     * Starts at 3, so the toasts read 3, 2 and 1, and the fourth run resets it to 3 for the next
     * long press.
     */
    var countdown: Int = 3

    override fun run() {
        val remaining = countdown
        val fragment: LiveFragmentTv = owner
        if (remaining > 0) {
            // Show a countdown toast once a second before starting the cloud time shift
            val args = arrayOfNulls<Any>(1)
            countdown = remaining - 1
            args[0] = remaining
            val string: String = fragment.getString(R.string.start_cloud_timeshift, *args)
            val previous = toast
            // Cancels the previous countdown toast so only one is on screen.
            previous?.cancel()
            toast = Toast.makeText(fragment.getContext(), string, Toast.LENGTH_SHORT)
            toast!!.show()
            fragment.messageHandler.postDelayed(fragment.cloudTimeShiftRunnable, 1000L)
        } else {
            countdown = 3
            val current = LiveManager.InstanceHolder.instance.liveInfo.currentChannel
            fragment.checkServerTimeShift(current)
        }
    }
}
