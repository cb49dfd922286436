/*
 * Keeps one channel's lock row in step with the locked flag. run looks the row up by six key
 * values, deletes it when unlocking and inserts it when locking. When the row already matches the
 * flag it writes nothing, so a repeated call with the same flag changes nothing.
 */
package live.db.coroutines

import tv.solvinia.molprovider.module.db.MolProvider
import tv.solvinia.molprovider.module.db.live.option.LiveOptChannelLockEntity

class SetOptChannelLockAction(val providerId: Int, val playlistId: Int, val channelId: Long, val groupId: Int, val programId: Int, val lockState: Int, val locked: Boolean, val position: Int) {

    public fun run() {
        val lockIcon = MolProvider.ProviderAccessor.liveDb.liveOptChannelLockDao().findOne(
            providerId, playlistId, channelId, groupId, programId, lockState
        )
        if( lockIcon != null ) {
            if (!locked) {
                MolProvider.ProviderAccessor.liveDb.liveOptChannelLockDao().delete(lockIcon)
            }
        } else {
            if (locked) {
                // Each new row gets number 0. The constructor's groupId, programId and lockState
                // fill the three tuner columns, and position fills groupId.
                LiveOptChannelLockEntity(
                    number = 0,
                    serverId = providerId,
                    channelType = playlistId,
                    streamId = channelId,
                    groupId = position,
                    tunerNetId = groupId,
                    tunerTpId = programId,
                    tunerTsId = lockState
                ).also {
                    MolProvider.ProviderAccessor.liveDb.liveOptChannelLockDao().insert(it)
                }
            }
        }
    }
}
