/*
 * Holds a pending channel, an optional epg and a context, and opens ZenlaNexActivity for them once
 * live playback reports a start. The listener links the two parts: onPlaybackStart calls
 * startCloudTimeshift while a channel is pending, and a PlaybackException raised during that wait
 * shows a toast. startCloudTimeshift stops live playback and sends the epg window and the channel
 * ids as intent extras.
 */
package app.zenlanex

import android.content.Context
import android.content.Intent
import android.widget.Toast
import app.live2.PlaybackListener
import app.live3.LiveManager
import app.screen.Logger2
import com.google.android.exoplayer2.PlaybackException
import tv.solvinia.mol3.zenlanex.ZenlaNexActivity
import tv.solvinia.mol3.live.channel.Channel
import tv.solvinia.mol3.live.epg.Epg
import tv.solvinia.mol3.real3.R

/**
 * Launches ZenlaNexActivity for a pending channel and an optional epg. The channel is cleared after
 * a launch and after a playback error, so one request starts at most once.
 */
class ZenlaNexManager {
    var context: Context? = null
    var channel: Channel? = null
    var epg: Epg? = null
    /**
     * Only onPlaybackStart and onPlaybackError change state; onChannelSelected just logs.
     */
    val listener = object : PlaybackListener {
        override fun onPlaybackStart() {
            Logger2.logInfo("ZenlaNexMgr", "onChannelChanged")
            if (channel != null) {
                startCloudTimeshift()
            }
        }

        override fun onChannelSelected(channel: Channel) {
            Logger2.logInfo("ZenlaNexMgr", "onStreamStarted channel:$channel")
        }

        override fun onPlaybackError(
            channel: Channel,
            exception: Exception,
            code: Int,
            retryCount: Int,
            extra: Int,
            flag: Boolean,
        ) {
            // Exceptions of other types are ignored. The toast appears only while a channel is
            // pending, and when there is no context the channel is still dropped.
            if (exception is PlaybackException) {
                Logger2.logInfo(
                    "ZenlaNexMgr",
                    "onPlayerError channel:$channel, exception:${exception.message}, retryCount:$retryCount",
                )
                if (this@ZenlaNexManager.channel != null) {
                    val context = this@ZenlaNexManager.context
                    if (context != null) {
                        Toast.makeText(
                            context,
                            context.getString(R.string.timeshift_error),
                            Toast.LENGTH_SHORT,
                        ).show()
                    }
                    this@ZenlaNexManager.channel = null
                }
            }
        }
    }

    fun startCloudTimeshift() {
        // Channel and context are both required; a null epg only leaves out the time extras.
        if (channel == null || context == null) {
            Logger2.logError2(
                "ZenlaNexMgr",
                "startCloudTimeshift param is null - cloudChannel:$channel, context:$context",
            )
            return
        }
        LiveManager.instance.stopPlayback(true)
        Logger2.logInfo("ZenlaNexMgr", "startCloudTimeshift cloudChannel:$channel, startEpg:$epg")
        val intent = Intent(context, ZenlaNexActivity::class.java)
        epg?.let {
            // Both ends are shifted by the epg offset. For example, base 1000 to 5000 with offset
            // 200 sends start 1200 and end 5200.
            val offset = it.offsetMs
            val start = it.baseStartTime + offset
            val end = it.baseEndTime + offset
            intent.putExtra("param_start_time", start)
            intent.putExtra("param_end_time", end)
        }
        intent.putExtra("param_stream_id", channel!!.uid.channelId)
        intent.putExtra("param_server_id", channel!!.uid.serverId)
        intent.putExtra("param_channel_uid", channel!!.uid)
        context!!.startActivity(intent)
        channel = null
        epg = null
    }

    companion object {
        @JvmStatic
        fun isCloudChannel(channel: Channel?): Boolean {
            // A null channel is not treated as cloud; otherwise the result is the channel's
            // isHidden flag.
            return channel?.isHidden ?: false
        }
    }
}
