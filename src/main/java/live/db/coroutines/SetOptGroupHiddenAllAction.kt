/*
 * Replaces the stored hidden groups with the given list inside one database transaction, so the
 * delete and the inserts commit or roll back together.
 */
package live.db.coroutines

import tv.solvinia.molprovider.module.db.MolProvider
import tv.solvinia.molprovider.module.db.live.option.LiveOptGroupHiddenEntity
import tv.solvinia.molprovider.module.model.live.LiveOptGroupHiddenSet
import tv.solvinia.molprovider.util.MClog

class SetOptGroupHiddenAllAction(val groups : List<LiveOptGroupHiddenSet> ) {

    public fun run() {
        MClog.d("LiveDbMgr", "setOptGroupHiddenAll start")
        MolProvider.ProviderAccessor.liveDb.runInTransaction(Runnable {
            // An empty list leaves the table untouched and does not clear it;
            // SetOptGroupShowAllAction clears it.
            if (groups.isNotEmpty()) {
                val addGroups: MutableList<LiveOptGroupHiddenEntity> = arrayListOf()
                // Each entity gets number 0 and copies serverId, channelType and groupId from its
                // list entry.
                groups.forEach { g ->
                    LiveOptGroupHiddenEntity(
                        number = 0,
                        serverId = g.serverId,
                        channelType = g.channelType,
                        groupId = g.groupId
                    ).also {
                        addGroups.add(it)
                    }
                }

                MolProvider.ProviderAccessor.liveDb.liveOptGroupHiddenDao().delaeteAllAndInserts(addGroups!!)
            }
        })
        MClog.d("LiveDbMgr", "setOptGroupHiddenAll end")
    }
}
