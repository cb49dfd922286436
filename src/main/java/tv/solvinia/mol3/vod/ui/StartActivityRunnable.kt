/*
 * Runnable that starts the single stored intent from the stored context when it runs.
 */
package tv.solvinia.mol3.vod.ui

import android.content.Context
import android.content.Intent

class StartActivityRunnable(private val context: Context, private val intent: Intent?) : Runnable {
    override fun run() {
        context.startActivity(intent)
    }
}
