package epg3

import androidx.room.Dao
import androidx.paging.PagingSource

@Dao
abstract class EpgDao {
    /**
     * One flag shared by every DAO instance in the process.
     */
    companion object {
        var isRunning = false
    }

    /**
     * Stores the programmes, replacing rows with the same key.
     */
    abstract fun insertAll(items: List<EpgEntity>): ArrayList<Long>

    abstract fun deleteAll(): Int

    /** Marks every programme of the server hidden (provider_type 1000). */
    abstract fun countServer(serverId: Int): Int

    /** Marks hidden the programmes of every server not in the list. */
    abstract fun deleteByIds(serverIds: ArrayList<Long>): Int

    abstract fun deleteBefore(serverId: Int, endTimeMs: Long): Int

    abstract fun deleteBeforeTime(timeMs: Long): Int

    abstract fun countChannel(serverId: Int): Int

    /** Removes hidden programmes, at most 1000 per call. */
    abstract fun countSupported(): Int

    /**
     * The number of programmes marked hidden (provider_type 1000), which the clean-up removes.
     */
    abstract fun countHidden(): Int

    /**
     * epgKey is the primary key, so at most one row matches.
     */
    abstract fun getByKey(epgKey: String): EpgEntity?

    abstract fun getSimpleByServerChannel(serverId: Int, channelId: String): ArrayList<EpgSimpleEntity>

    abstract fun getByServerChannel(serverId: Int, channelId: String): ArrayList<EpgEntity>

    abstract fun getByChannelAfter(timeMs: Long, channelId: String): ArrayList<EpgEntity>

    abstract fun getByServerChannelAfter(serverId: Int, timeMs: Long, channelId: String): ArrayList<EpgEntity>

    abstract fun getSimpleByChannelAfter(timeMs: Long, channelId: String): ArrayList<EpgSimpleEntity>

    abstract fun getByChannel(channelId: String): ArrayList<EpgEntity>

    abstract fun getSimpleByServerChannelAfter(serverId: Int, fromTimeMs: Long, channelId: String): ArrayList<EpgSimpleEntity>

    abstract fun getSimpleByStream(serverId: Int, streamId: Long): ArrayList<EpgSimpleEntity>

    abstract fun getSimpleByStreamAfter(serverId: Int, streamId: Long, timeMs: Long): ArrayList<EpgSimpleEntity>

    abstract fun getByStream(serverId: Int, streamId: Long): ArrayList<EpgEntity>

    abstract fun getByStreamAfter(serverId: Int, streamId: Long, timeMs: Long): ArrayList<EpgEntity>

    abstract fun getSimpleByChannel(channelId: String): ArrayList<EpgSimpleEntity>

    /** The stream's programmes that end after startTimeMs and can be watched again (isCatchup). */
    fun findCatchupEpgs(serverId: Int, streamId: Long, startTimeMs: Long): List<EpgEntity> =
        getByStreamAfter(serverId, streamId, startTimeMs).filter { it.isCatchup != 0 }

    /** Programmes still running after timeMs whose name contains the text, one per key. */
    abstract fun PagedByTime(timeMs: Long, name: String): PagingSource<Int, EpgSearchEntity>

    /**
     * Keys of programmes on the given UTC day keys that start at or after startMs and end before
     * endMs, whose name contains the text.
     */
    abstract fun PagedByIds(dayKeys: List<Long>, startMs: Long, endMs: Long, name: String): PagingSource<Int, EpgSearchEntity>
}
