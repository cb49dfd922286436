/*
 * Holds one ChannelZapper for preview playback. It runs on the main looper, with an audio filter
 * that discards unsupported-MIME reports. Callers reach the player through zapper and end playback
 * with stop.
 */
package app.sports2

import android.content.Context
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import app.player2.UnsupportedAudioFilter
import app.codec.CodecConfiguration
import kotlinx.coroutines.AppUtils
import tv.solvinia.mytvonline.live.zapper.ChannelZapper
import app.screen.Logger

/** A class to play media in preview mode */
class PreviewPlayer(context: Context) {
    /**
     * Created together with each PreviewPlayer, so every instance owns its own zapper. The second
     * CodecConfiguration argument is true only when the device is not the target device.
     */
    val zapper = ChannelZapper(
        context,
        DefaultTrackSelector(context),
        context.mainLooper,
        UnsupportedAudioFilter(
            CodecConfiguration(
                "/data/data/tv.solvinia.mol3.real/files/library/audio_codec_rtk_10.zip",
                !AppUtils.isTargetDevice(),
                true
            ),
            EmptyMessageListener()
        )
    )

    fun stop() {
        // Stops only while the player is playing, so calling stop on an idle player neither logs
        // nor touches the player.
        if (zapper.livePlayer.isPlaying) {
            Logger.logInfo("PreviewPlayer", "stop")
            zapper.livePlayer.stop()
        }
    }

    class EmptyMessageListener : UnsupportedAudioFilter.UnsupportedMimeListener {
        override fun onUnsupportedMime(msg: String) {
            // do nothing
        }
    }
}
