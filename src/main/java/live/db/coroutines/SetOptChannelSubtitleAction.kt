/*
 * Stores one channel's subtitle choice as an upsert. run looks the row up by six key values and
 * rewrites only its subtitle text when the row exists; otherwise it inserts a new row.
 */
package live.db.coroutines

import tv.solvinia.molprovider.module.db.MolProvider
import tv.solvinia.molprovider.module.db.live.option.LiveOptChannelSubtitleEntity

class SetOptChannelSubtitleAction(val providerId: Int, val playlistId: Int, val channelId: Long, val groupId: Int, val programId: Int, val subTrackIndex: Int, val subLanguageCode: String, val position: Int) {

    public fun run() {
        val knownOtpSubtitle = MolProvider.ProviderAccessor.liveDb.liveOptChannelSubtitleDao().findOne(
            providerId, playlistId, channelId, groupId, programId, subTrackIndex
        )
        if( knownOtpSubtitle != null ) {
            // position is not passed to the update, so the stored groupId is written only when the
            // row is first inserted.
            MolProvider.ProviderAccessor.liveDb.liveOptChannelSubtitleDao().updateSubtitle(
                providerId, playlistId, channelId, groupId, programId, subTrackIndex, subLanguageCode
            )
        } else {
            // A new row gets number 0. subTrackIndex is passed as the last lookup value and is
            // stored as tunerTsId, and position fills groupId.
            LiveOptChannelSubtitleEntity(
                number = 0,
                serverId = providerId,
                channelType = playlistId,
                streamId = channelId,
                groupId = position,
                tunerNetId = groupId,
                tunerTpId = programId,
                tunerTsId = subTrackIndex,
                subtitle = subLanguageCode
            ).also {
                MolProvider.ProviderAccessor.liveDb.liveOptChannelSubtitleDao().insert(it)
            }
        }
    }
}
