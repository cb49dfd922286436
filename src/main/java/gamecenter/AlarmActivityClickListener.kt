/*
 * Closes the alarm screen on a click after setting the activity's notifyState: 4 when built with
 * action 0, and 2 for any other action.
 */
package gamecenter

import android.view.View
import tv.solvinia.mol3.sports.gamecenter.SportsAlarmActivity

class AlarmActivityClickListener(
    private val activity: SportsAlarmActivity,
    private val action: Int,
) : View.OnClickListener {

    override fun onClick(v: View) {
        when (action) {
            0 -> {
                activity.notifyState = 4
                activity.finish()
            }

            else -> {
                activity.notifyState = 2
                activity.finish()
            }
        }
    }
}
