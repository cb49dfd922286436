/*
 * Answers recording-status requests: it registers itself for the request action when constructed
 * and replies with a broadcast carrying LiveManager's current recording flag.
 */
package app.playback

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import app.live3.LiveManager
import tv.solvinia.mol3.MolService

class RecordStatusReceiver(
    context: Context,
    listener: MolService.RecordStatusListener
) : BroadcastReceiver() {

    private val listener: RecordStatusCallback = listener

    companion object {
        /**
         * Broadcasts the status action with the boolean extra; onReceive uses it, and other code
         * can too.
         */
        fun sendRecStatus(context: Context, recording: Boolean) {
            context.sendBroadcast(
                Intent("tv.solvinia.mol3.ACTION_REC_STATUS")
                    .putExtra("tv.solvinia.mol3.EXTRA_REC_STATUS", recording)
            )
        }
    }

    /**
     * Registration happens in the constructor, so creating an instance is enough to start
     * receiving requests.
     */
    init {
        context.registerReceiver(
            this,
            IntentFilter("tv.solvinia.mol3.ACTION_REQ_REC_STATUS")
        )
    }

    override fun onReceive(context: Context, intent: Intent) {
        if ("tv.solvinia.mol3.ACTION_REQ_REC_STATUS" == intent.action) {
            sendRecStatus(context, LiveManager.instance.isRecording())
        }
    }

    interface RecordStatusCallback
}
