/*
 * Describes one channel history row identified by number, server, channel type, stream and group;
 * the tuner ids default to -1 and the URL defaults to the fixed string "url".
 */
package tv.solvinia.molprovider.module.db.live.history

import androidx.annotation.Keep

@Keep
data class LiveHistoryEntity(
    val number: Int,
    val serverId: Int = 0,
    val channelType: Int = 0,
    val streamId: Long = 0L,
    val groupId: Int,
    val groupUid: String,
    val channelUrl: String = "url",
    val tunerNetId: Int = LiveHistoryEntity.NET_DEFAULT,
    val tunerTpId: Int = LiveHistoryEntity.TP_DEFAULT,
    val tunerTsId: Int = LiveHistoryEntity.TS_DEFAULT
) {
    companion object {
        internal const val TB_NAME = "history"
        /**
         * These -1 values fill tunerNetId, tunerTpId and tunerTsId whenever a caller leaves them
         * out.
         */
        const val NET_DEFAULT: Int = -1
        const val TP_DEFAULT: Int = -1
        const val TS_DEFAULT: Int = -1
    }
}
