package app.server2

import tv.solvinia.molprovider.module.db.MolProvider

/**
 * The transaction body that removes one server's programmes which ended before [limitTimeMs],
 * under the merged name the EPG update jobs pass to the EPG database. [body] selects the merged
 * body; the EPG update jobs use body 1.
 */
class GroupOptionDao(private val serverId: Int, private val limitTimeMs: Long, private val body: Int = 1) : Runnable {
    override fun run() {
        MolProvider.getEpgDb().epgDao().deleteBefore(serverId, limitTimeMs)
    }
}
