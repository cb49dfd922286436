/*
 * Row of channel_epg_update_times holding the last UTC time in milliseconds for one (serverId,
 * streamId, groupId) triple, which is both the composite primary key and a unique index.
 */
package epg3

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Index

@Entity(
    tableName = "channel_epg_update_times",
    primaryKeys = ["serverId", "streamId", "groupId"],
    indices = [
        Index(
            value = ["serverId", "streamId", "groupId"],
            unique = true
        )
    ]
)
data class ChannelEpgUpdateTimeEntity(
    @ColumnInfo(name = "number")
    @JvmField val number: Int,

    @ColumnInfo(name = "serverId")
    @JvmField val serverId: Int,

    @ColumnInfo(name = "streamId")
    @JvmField val streamId: Long,

    @ColumnInfo(name = "groupId")
    @JvmField val groupId: Int,

    @ColumnInfo(name = "utcTimeMs")
    @JvmField val utcTimeMs: Long
)
