package app.vod2

import androidx.room.Dao
import androidx.room.Query
import androidx.room.Transaction

@Dao
abstract class VodGroupDao {
    /**
     * Returns only rows matching both server and VOD type.
     */
    @Transaction
    @Query("SELECT group_name, is_adult, group_id FROM VodGroup WHERE server_id = :serverId AND vod_type = :vodType")
    abstract fun getGroups(serverId: Int, vodType: Int): ArrayList<VodGroupEntity>

    /**
     * Matches one number against every id in groupIds.
     */
    @Transaction
    @Query("SELECT * FROM VodGroup WHERE `number` = :number AND group_id IN (:groupIds)")
    abstract fun findGroups(number: Int, groupIds: ArrayList<String>): ArrayList<VodGroupEntity>

    @Query("DELETE FROM VodGroup WHERE `number` = :number")
    abstract fun deleteGroup(number: Int)

    /**
     * LEFT JOIN keeps groups that have no VodOptGroup row; their option columns come back null.
     */
    @Transaction
    @Query("SELECT G.number, G.group_id, G.group_name, G.is_adult, O.is_hide, O.hide_password, O.is_lock, O.lock_password, G.server_id, G.vod_type, O.pin_idx, O.pin_hidden FROM VodGroup G LEFT JOIN VodOptGroup O ON G.number = O.number WHERE G.number = :number")
    abstract fun getGroupList(number: Int): ArrayList<VodGroupEntity>

    @Transaction
    @Query("SELECT * FROM VodGroup WHERE server_id = :serverId AND vod_type = :vodType AND group_id = :groupId")
    abstract fun findGroup(serverId: Int, vodType: Int, groupId: String): VodGroupEntity?
}
