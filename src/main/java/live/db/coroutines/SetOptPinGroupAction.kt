/*
 * Pins or unpins one group keyed by providerId, playlistId and groupId. Pinning inserts a row with
 * the given position, and unpinning deletes the row by its key.
 */
package live.db.coroutines

import tv.solvinia.molprovider.module.db.MolProvider
import tv.solvinia.molprovider.module.db.live.option.LiveOptPinGroupEntity

class SetOptPinGroupAction(val pinned: Boolean, val providerId: Int, val playlistId: Int, val groupId: Int, val position: Int) {

    public fun run() {
        when( pinned ) {
            true -> {
                val result = MolProvider.ProviderAccessor.liveDb.liveOptPinGroupDao().findByKey(providerId, playlistId, groupId)
                // An already pinned group keeps its stored position, because position is used only
                // for a new row. For example, pinning at 5 a group stored at 2 leaves it at 2.
                if (result == null) {
                    val pinGroup = LiveOptPinGroupEntity(
                        number = 0,
                        serverId = providerId,
                        channelType = playlistId,
                        groupId = groupId,
                        position = position
                    )
                    MolProvider.ProviderAccessor.liveDb.liveOptPinGroupDao().insert(pinGroup)
                }
            }
            false -> {
                // deleteByKey is called with no lookup first, whether or not a row exists.
                MolProvider.ProviderAccessor.liveDb.liveOptPinGroupDao().deleteByKey(providerId, playlistId, groupId)
            }
        }
    }
}
