/*
 * Makes every group visible by deleting all rows of the hidden group table in one call.
 */
package live.db.coroutines

import tv.solvinia.molprovider.module.db.MolProvider
import tv.solvinia.molprovider.util.MClog

class SetOptGroupShowAllAction {

    public fun run() {
        MClog.d("LiveDbMgr", "setOptGroupShowAll start")
        MolProvider.ProviderAccessor.liveDb.liveOptGroupHiddenDao().deleteAll()
        MClog.d("LiveDbMgr", "setOptGroupShowAll ennd")
    }
}
