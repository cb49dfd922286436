/*
 * Marks one channel as hidden: a row holds only the channel's identifying fields, with the tuner
 * ids defaulting to 0 and no other data.
 */
package tv.solvinia.molprovider.module.db.live.option

import androidx.annotation.Keep

@Keep
data class LiveOptChannelHiddenEntity(
    val number: Int,
    val serverId: Int,
    val channelType: Int,
    val streamId: Long,
    val groupId: Int,
    val tunerNetId: Int = 0,
    val tunerTpId: Int = 0,
    val tunerTsId: Int = 0,
) {
    companion object {
        internal const val TB_NAME = "channel_opt_hidden"
    }
}
