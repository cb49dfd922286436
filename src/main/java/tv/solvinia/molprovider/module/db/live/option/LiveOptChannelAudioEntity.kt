/*
 * Stores an audio string for one channel, which it identifies by the same fields as a history row;
 * here the tuner ids default to 0 and the audio to an empty string.
 */
package tv.solvinia.molprovider.module.db.live.option

import androidx.annotation.Keep

@Keep
data class LiveOptChannelAudioEntity(
    val number: Int,
    val serverId: Int,
    val channelType: Int,
    val streamId: Long,
    val groupId: Int,
    val tunerNetId: Int = 0,
    val tunerTpId: Int = 0,
    val tunerTsId: Int = 0,
    val audio: String = "",
) {
    companion object {
        internal const val TB_NAME = "channel_opt_audio"
    }
}
