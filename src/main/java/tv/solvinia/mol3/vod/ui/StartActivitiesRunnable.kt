/*
 * Runnable that hands the stored intent array to the context's startActivities when it runs.
 */
package tv.solvinia.mol3.vod.ui

import android.content.Context
import android.content.Intent

class StartActivitiesRunnable(private val context: Context, private val intents: Array<Intent>?) : Runnable {
    override fun run() {
        context.startActivities(intents)
    }
}
