/*
 * Holds one row of the channel_opt_lock table: a channel named by number, server, channel type,
 * stream, group and three tuner ids, which default to zero.
 */
package tv.solvinia.molprovider.module.db.live.option

import androidx.annotation.Keep

@Keep
data class LiveOptChannelLockEntity(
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
        /**
         * Other code can use this constant to find the table these rows belong to.
         */
        const val TB_NAME = "channel_opt_lock"
    }
}
