/*
 * Builds the stream detail line on a background looper and shows it on the live info layout every
 * 5 seconds. showChannelInfo sends message 4096, and the text is the player's label with
 * frame-rate and server names, followed by the stream id. That text is posted to the fragment's
 * messageHandler, which writes it only while liveLayout is shown and then queues the next 4096.
 * hideInfoLayout, onPause and onDestroy remove the pending message and end the loop.
 */
package tv.solvinia.mol3.live.view

import afr.FrameRateManager
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.View
import app.live3.LiveManager

class LiveInfoHandler(looper: Looper, val owner: LiveFragmentTv) : Handler(looper) {
    override fun handleMessage(message: Message) {
        if (message.what == 4096) {
            val builder = StringBuilder()
            val fragment: LiveFragmentTv = owner
            val activity: LiveActivity = fragment.getLiveActivity()
            val frameRate = LiveManager.InstanceHolder.instance.frameRateGetter.frameRate
            var frameRateName = ""
            // Looks up the current frame rate's name among the first 8 entries, and a rate with no
            // match leaves the name empty.
            for (index in 0 until 8) {
                if (frameRate == FrameRateManager.frameRates[index]) {
                    frameRateName = FrameRateManager.frameRateNames[index]
                    break
                }
            }
            val liveManager = LiveManager.InstanceHolder.instance
            // With no current channel or no matching server, the server name and stream id are
            // empty.
            val server = liveManager.liveInfo.currentChannel?.let { liveManager.getServer(it.uid.serverId) }
            val text = builder.append(LiveManager.getLivePlayer().buildLabel(
                activity,
                frameRateName,
                if (server != null) server.name else ""
            )).append(", ").append(fragment.getString(tv.solvinia.settings.R.string.sid)).append(" : ")
                .append(liveManager.liveInfo.currentChannel?.uid?.streamId ?: "")
                .toString()
            fragment.messageHandler.post(object : Runnable {
                override fun run() {
                    val handler = this@LiveInfoHandler
                    // Once the live layout is hidden, no next message is queued, so the loop stops
                    // by itself.
                    if (handler.owner.liveLayout.isShown()) {
                        val container = handler.owner.infoContainer
                        val isTuner = LiveManager.InstanceHolder.instance.isPlayingTunerChannel()
                        val progressBar = container.detailRefreshProgress
                        val infoText = container.detailStreamTextView
                        // Tuner channels get an empty line and a hidden progress bar.
                        if (!isTuner) {
                            infoText.text = text
                            progressBar.visibility = View.VISIBLE
                            container.refreshAnimator.start()
                        } else {
                            infoText.text = ""
                            progressBar.visibility = View.INVISIBLE
                        }
                        handler.sendMessageDelayed(handler.obtainMessage(4096), 5000L)
                    }
                }
            })
        }
    }
}
