package epg3

import androidx.room.Dao
import androidx.room.Query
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
     * epgKey is the primary key, so at most one row matches.
     */
    @Query("SELECT * FROM epg_programs WHERE epgKey = :epgKey LIMIT 1")
    abstract fun findByKey(epgKey: String): EpgEntity

    /**
     * SQLite LIKE is case-insensitive for ASCII. An empty searchTxt matches every row, and a '%'
     * or '_' inside it acts as a wildcard.
     */
    @Query("SELECT * FROM epg_programs WHERE serverId = :serverId AND epgName LIKE '%' || :searchTxt || '%' ORDER BY startTimeMs ASC")
    abstract fun findByName(serverId: Int, searchTxt: String): ArrayList<EpgEntity>

    /**
     * endTimeMs > timeMs keeps programs still airing at timeMs as well as later ones, across all
     * servers.
     */
    @Query("SELECT * FROM epg_programs WHERE endTimeMs > :timeMs AND epgName LIKE '%' || :searchTxt || '%' ORDER BY startTimeMs ASC")
    abstract fun findByNameAfter(timeMs: Long, searchTxt: String): ArrayList<EpgEntity>

    @Query("SELECT * FROM epg_programs WHERE epgName LIKE '%' || :searchTxt || '%' ORDER BY startTimeMs ASC")
    abstract fun findAllByName(searchTxt: String): ArrayList<EpgEntity>

    /**
     * Uses >= so a program starting exactly at timeMs is included. findByTimeAndKey uses > and
     * excludes it.
     */
    @Query("SELECT * FROM epg_programs WHERE serverId = :serverId AND streamId = :streamId AND startTimeMs >= :timeMs ORDER BY startTimeMs ASC")
    abstract fun findByServerAndKey(serverId: Int, streamId: Long, timeMs: Long): ArrayList<EpgEntity>

    /**
     * No ORDER BY, so row order is not defined.
     */
    @Query("SELECT * FROM epg_programs WHERE serverId = :serverId AND streamId = :streamId AND startTimeMs > :timeMs")
    abstract fun findByTimeAndKey(serverId: Int, streamId: Long, timeMs: Long): ArrayList<EpgEntity>

    @Query("SELECT * FROM epg_programs WHERE serverId = :serverId AND streamId = :streamId ORDER BY startTimeMs ASC")
    abstract fun findAllByKey(serverId: Int, streamId: Long): ArrayList<EpgEntity>

    /**
     * streamId is fixed by the WHERE, so this ordering leaves row order undefined.
     */
    @Query("SELECT * FROM epg_programs WHERE serverId = :serverId AND streamId = :streamId ORDER BY streamId ASC")
    abstract fun findChannelsByKey(serverId: Int, streamId: Long): ArrayList<EpgEntity>

    @Query("SELECT * FROM epg_programs WHERE serverId = :serverId AND streamId = :streamId AND epgName LIKE '%' || :searchTxt || '%'")
    abstract fun findByKeyword(serverId: Int, streamId: Long, searchTxt: String): ArrayList<EpgEntity?>

    @Query("SELECT * FROM epg_programs WHERE serverId = :serverId AND streamId = :streamId AND epgDesc LIKE '%' || :searchTxt || '%'")
    abstract fun findByDescKeyword(serverId: Int, streamId: Long, searchTxt: String): ArrayList<EpgEntity>

    @Query("SELECT * FROM epg_programs WHERE serverId = :serverId AND epgDesc LIKE '%' || :searchTxt || '%' ORDER BY startTimeMs ASC")
    abstract fun findByDesc(serverId: Int, searchTxt: String): ArrayList<EpgEntity>

    @Query("SELECT * FROM epg_programs WHERE endTimeMs > :timeMs AND epgDesc LIKE '%' || :searchTxt || '%' ORDER BY startTimeMs ASC")
    abstract fun findByDescAfter(timeMs: Long, searchTxt: String): ArrayList<EpgEntity>

    @Query("SELECT * FROM epg_programs WHERE epgDesc LIKE '%' || :searchTxt || '%' ORDER BY startTimeMs ASC")
    abstract fun findAllByDesc(searchTxt: String): ArrayList<EpgEntity>
    
    @Query("SELECT COUNT(*) FROM epg_programs WHERE serverId = :serverId")
    abstract fun countByServer(serverId: Int): Int
    
    @Query("SELECT COUNT(*) FROM epg_programs")
    abstract fun countAll(): Int
    
    @Query("SELECT COUNT(DISTINCT streamId) FROM epg_programs WHERE serverId = :serverId")
    abstract fun countByChannel(serverId: Int): Int

    @Query("SELECT COUNT(DISTINCT streamId) FROM epg_programs")
    abstract fun countChannels(): Int
    
    /**
     * Strictly less than, so a program ending exactly at timeMs is kept. Returns the number of
     * deleted rows.
     */
    @Query("DELETE FROM epg_programs WHERE serverId = :serverId AND endTimeMs < :timeMs")
    abstract fun deleteBefore(serverId: Int, timeMs: Long): Int
    
    @Query("DELETE FROM epg_programs WHERE endTimeMs < :timeMs")
    abstract fun deleteBeforeTime(timeMs: Long): Int

    /**
     * An empty list matches nothing and returns 0.
     */
    @Query("DELETE FROM epg_programs WHERE rowId IN (:ids)")
    abstract fun deleteByIds(ids: ArrayList<Long>): Int
    
    /**
     * Because LIKE is case-insensitive, ids starting with 'L' or 'U' count too.
     */
    @Query("SELECT COUNT(*) FROM epg_programs WHERE epgServerId LIKE 'l%' OR epgServerId LIKE 'u%'")
    abstract fun countSupported(): Int
    
    // paging 모델 연동
    @Query("""
        SELECT DISTINCT epgKey FROM epg_programs 
        WHERE endTimeMs > :timeMs 
        AND epgName LIKE '%' || :keyword || '%'
        ORDER BY startTimeMs ASC
        """)
    abstract fun getPagingRemoveDuplicatedOnPage(timeMs: Long, keyword: String): PagingSource<Int, EpgSearchEntity>
    
    /**
     * Selects programs overlapping [startMs, endMs). With a 10:00–12:00 window, 09:30–10:00 is
     * excluded and 11:59–13:00 is included.
     */
    @Query("""
        SELECT DISTINCT epgKey FROM epg_programs 
        WHERE streamId IN (:streamIds)
        AND startTimeMs < :endMs 
        AND endTimeMs > :startMs 
        AND epgName LIKE '%' || :keyword || '%'
        ORDER BY streamId ASC
        """)
    abstract fun getPagingRemoveDuplicatedOnTable(streamIds: List<Long>, startMs: Long, endMs: Long, keyword: String): PagingSource<Int, EpgSearchEntity>
}
