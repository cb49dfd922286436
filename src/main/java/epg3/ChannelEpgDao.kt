/*
 * Room data-access object for the per-stream EPG update-time table: it finds, overwrites or
 * inserts one row keyed by server, stream and group, and deletes rows for one server or all of
 * them.
 */
package epg3

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query

@Dao
abstract class ChannelEpgDao {
    @Query("SELECT * FROM channel_epg_update_times WHERE serverId = :serverId AND streamId = :streamId AND groupId = :groupId")
    abstract fun findUpdateTime(serverId: Int, streamId: Long, groupId: Int): ChannelEpgUpdateTimeEntity?

    @Query("UPDATE channel_epg_update_times SET utcTimeMs = :utcTimeMs WHERE serverId = :serverId AND groupId = :groupId AND streamId = :streamId")
    abstract fun updateTime(serverId: Int, groupId: Int, streamId: Long, utcTimeMs: Long)

    @Query("DELETE FROM channel_epg_update_times WHERE serverId = :serverId")
    abstract fun deleteByServerId(serverId: Int)

    @Query("DELETE FROM channel_epg_update_times")
    abstract fun deleteAll()

    @Insert
    abstract fun insert(entity: ChannelEpgUpdateTimeEntity): Long
}
