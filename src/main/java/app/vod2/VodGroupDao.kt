/*
 * Room data access for VOD groups across two table sets. VodGroup, joined with VodOptGroup, is
 * read by server and type, by number or by id list, and rows are deleted per number. The groups
 * table is joined with opt_group and opt_pin_group on server, group id and type, so each group is
 * returned with its hide, lock and pin settings.
 */
package app.vod2

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction

@Dao
abstract class VodGroupDao {
    @Transaction
    @Query("SELECT group_name, is_adult, group_id FROM VodGroup WHERE server_id = :serverId AND vod_type = :vodType")
    abstract fun getGroups(serverId: Int, vodType: Int): ArrayList<VodGroupEntity>

    @Transaction
    @Query("SELECT * FROM VodGroup WHERE `number` = :number AND group_id IN (:groupIds)")
    abstract fun findGroups(number: Int, groupIds: ArrayList<String>): ArrayList<VodGroupEntity>

    /**
     * IGNORE conflict strategy: when an incoming row clashes with an existing key, the existing
     * row is kept and the new one is skipped, so nothing is overwritten.
     */
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    abstract fun updateGroup(groups: List<VodGroupEntity>)

    @Query("DELETE FROM VodGroup WHERE `number` = :number")
    abstract fun deleteGroup(number: Int)

    /**
     * LEFT JOIN on number, so groups without a VodOptGroup row still appear with null hide, lock
     * and pin columns.
     */
    @Transaction
    @Query("SELECT G.number, G.group_id, G.group_name, G.is_adult, O.is_hide, O.hide_password, O.is_lock, O.lock_password, G.server_id, G.vod_type, O.pin_idx, O.pin_hidden FROM VodGroup G LEFT JOIN VodOptGroup O ON G.number = O.number WHERE G.number = :number")
    abstract fun getGroupList(number: Int): ArrayList<VodGroupEntity>

    /**
     * Null when no group matches all three keys.
     */
    @Transaction
    @Query("SELECT * FROM VodGroup WHERE server_id = :serverId AND vod_type = :vodType AND group_id = :groupId")
    abstract fun findGroup(serverId: Int, vodType: Int, groupId: String): VodGroupEntity?

    /**
     * Groups of the given servers and VOD type, each with its option and pin rows when they exist,
     * ordered by server, then by number.
     */
    @Transaction
    @Query("SELECT groups.*, opt_group.`key` as option_key, opt_group.server_id as option_server_id, opt_group.group_id as option_group_id, opt_group.hidden as option_hidden, opt_group.lock as option_lock, opt_group.vod_type as option_vod_type, opt_pin_group.`key` as pin_key, opt_pin_group.server_id as pin_server_id, opt_pin_group.group_id as pin_group_id, opt_pin_group.vod_type as pin_vod_type, opt_pin_group.position as pin_position FROM groups LEFT JOIN opt_group ON groups.server_id = opt_group.server_id AND groups.group_id = opt_group.group_id AND groups.vod_type = opt_group.vod_type LEFT JOIN opt_pin_group ON groups.server_id = opt_pin_group.server_id AND groups.group_id = opt_pin_group.group_id AND groups.vod_type = opt_pin_group.vod_type WHERE groups.server_id in (:serverIds) AND groups.vod_type = :vodType ORDER BY server_id ASC, number ASC")
    abstract fun updateGroups(vodType: Int, serverIds: List<Int>): List<VodGroupWithOptionEntity>
}
