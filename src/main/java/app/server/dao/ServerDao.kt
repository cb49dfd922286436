/*
 * Declares the operations for reading and changing ServerEntity records (counts, lookups, filtered
 * lists, per-field updates, deletes and inserts), leaving all of them for a subclass to implement.
 * The concrete members at the end add no logic of their own; each one forwards its arguments
 * unchanged to a single abstract member.
 */
package app.server.dao

import tv.solvinia.molprovider.module.db.etc.server.ServerEntity

abstract class ServerDao {

    abstract fun count(): Int

    abstract fun getAll(): ArrayList<ServerEntity>

    abstract fun getById(id: Int): ServerEntity

    abstract fun getAllEntries(): ArrayList<ServerEntity>

    abstract fun getActive(): ArrayList<ServerEntity>

    abstract fun updateStatus(id: Int, status: Int)

    abstract fun updateName(id: Int, name: String)

    abstract fun updateUrl(id: Int, url: String)

    abstract fun updateOrder(id: Int, order: Int)

    abstract fun deleteByOrder(order: Int)

    abstract fun getAllSorted(): ArrayList<ServerEntity>

    abstract fun delete(id: Int)

    abstract fun insert(o: Any): Long

    abstract fun update(o: Any)

    abstract fun updateExpireStatus(id: Int, expireStatus: String)

    abstract fun updateExpireNotifyTime(id: Int, expireNotifyTime: String)

    abstract fun disableSimpleEpg(id: Int)

    abstract fun getMaxServerId(): Int

    abstract fun getNonInstallerServers(): ArrayList<ServerEntity>

    abstract fun getInstallerServers(): ArrayList<ServerEntity>

    /**
     * The five helpers below are aliases, so changing their behavior means changing the abstract
     * member each one forwards to.
     */
    fun getAllServers(): ArrayList<ServerEntity> = getAll()

    fun getServer(id: Int): ServerEntity = getById(id)

    fun deleteById(id: Int) = delete(id)

    fun resetSimpleEpg(id: Int) = disableSimpleEpg(id)

    /**
     * The expire info goes to updateExpireStatus, not updateExpireNotifyTime.
     */
    fun updateExpireInfo(id: Int, expireInfo: String) = updateExpireStatus(id, expireInfo)
}
