/*
 * Copies per-channel playback options into the fragment: the stored audio and subtitle track ids
 * for its channelUid, a jump interval picked from a preference, and the current aspect ratio. It
 * then logs the resulting values. Every value is written straight to a fragment field, so anything
 * that reads those fields before run completes sees their previous values.
 */
package app.zenlanex

import app.aspect.AspectRatio
import app.channel.state.ChannelMappings
import app.prefs.Preferences
import app.screen.Logger2
import app.state.RetryDelay

class LoadOptionCoroutine(
    private val fragment: ZenlaNexBaseFragment,
) {
    fun run() {
        Logger2.logInfo("ZenlaNexBaseFragment", "loadOption start")
        val audioTrack = ChannelMappings.trackStore.getAudio(fragment.channelUid)
        // A null or empty stored id leaves the fragment's current track id unchanged.
        if (!audioTrack.isNullOrEmpty()) {
            fragment.audioTrackId = audioTrack
        }
        val subtitleTrack = ChannelMappings.trackStore.getSubtitle(fragment.channelUid)
        if (!subtitleTrack.isNullOrEmpty()) {
            fragment.subtitleTrackId = subtitleTrack
        }
        // Stored values 0 to 6 map in order onto Zero through Ultra. Any other value, for example
        // 9, falls back to Zero.
        val delay = when (Preferences.getIntPref(3, "pref_zenlanex_player_jump_interval")) {
            0 -> RetryDelay.Zero.instance
            1 -> RetryDelay.Short.instance
            2 -> RetryDelay.Medium.instance
            3 -> RetryDelay.Long.instance
            4 -> RetryDelay.Extended.instance
            5 -> RetryDelay.Maximum.instance
            6 -> RetryDelay.Ultra.instance
            else -> RetryDelay.Zero.instance
        }
        fragment.jumpInterval = delay
        fragment.videoRatio = AspectRatio.AspectRatioResolver.current()
        Logger2.logInfo(
            "ZenlaNexBaseFragment",
            "loadOption end - audioTrackFormatId:${fragment.audioTrackId}, subtitleTrackFormatId:${fragment.subtitleTrackId}, jumpInterval: ${fragment.jumpInterval}, aspectRatioOpt:${fragment.videoRatio}",
        )
    }
}
