/*
 * Pairs a subtitle string, empty by default, with the same channel key as the lock row: server,
 * type, stream, group and zero-default tuner ids.
 */
package tv.solvinia.molprovider.module.db.live.option

import androidx.annotation.Keep

/**
 * Keep stops code shrinking from removing or renaming this class.
 */
@Keep
data class LiveOptChannelSubtitleEntity(
    val number: Int,
    val serverId: Int,
    val channelType: Int,
    val streamId: Long,
    val groupId: Int,
    val tunerNetId: Int = 0,
    val tunerTpId: Int = 0,
    val tunerTsId: Int = 0,
    val subtitle: String = "",
) {
    companion object {
        const val TB_NAME = "channel_opt_subtitle"
    }
}
