/*
 * Holds an activity start with the given intent until run is called.
 */
package app.search.detail

import android.content.Context
import android.content.Intent

class IntentLauncher(private val context: Context, private val intent: Intent) : Runnable {
	override fun run() {
		context.startActivity(intent)
	}
}
