/*
 * Runnable that starts the intent and then invokes the optional callback;
 * StreamActivity.Launcher.launchStream passes it to the record-interrupt gate.
 */
package tv.solvinia.mol3.vod.ui

import android.content.Context
import android.content.Intent
import app.di.ActivityFinisher

class StartActivityCallbackRunnable(private val intent: Intent, private val context: Context, private val callback: ActivityFinisher?) : Runnable {
    override fun run() {
        context.startActivity(intent)
        callback?.invoke()
    }
}
