/*
 * Adds or removes the hidden row of one group, looked up by providerId, playlistId and groupId.
 * When the row already matches the flag, nothing is written.
 */
package live.db.coroutines

import tv.solvinia.molprovider.module.db.MolProvider
import tv.solvinia.molprovider.module.db.live.option.LiveOptGroupHiddenEntity

class SetOptGroupHiddenAction(val providerId: Int, val playlistId: Int, val groupId: Int, val visiable: Boolean) {

    public fun run() {
        val hiddenGroup = MolProvider.ProviderAccessor.liveDb.liveOptGroupHiddenDao().findOne(
            providerId, playlistId, groupId
        )
        // An existing row is deleted only when visiable is false, and a missing row is inserted
        // only when visiable is true.
        if( hiddenGroup != null ) {
            if (!visiable) {
                MolProvider.ProviderAccessor.liveDb.liveOptGroupHiddenDao().delete(hiddenGroup)
            }
        } else {
            if (visiable) {
                LiveOptGroupHiddenEntity(
                    number = 0,
                    serverId = providerId,
                    channelType = playlistId,
                    groupId = groupId
                ).also {
                    MolProvider.ProviderAccessor.liveDb.liveOptGroupHiddenDao().insert(it)
                }
            }
        }
    }
}
