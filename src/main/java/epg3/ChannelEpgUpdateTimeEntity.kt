package epg3

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Index

/**
 * The unique index covers the same columns as the primary key. number is not part of the key.
 */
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
    val number: Int,

    @ColumnInfo(name = "serverId")
    val serverId: Int,

    @ColumnInfo(name = "streamId")
    val streamId: Long,

    @ColumnInfo(name = "groupId")
    val groupId: Int,

    @ColumnInfo(name = "utcTimeMs")
    val utcTimeMs: Long
)
