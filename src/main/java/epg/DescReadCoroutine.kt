/*
 * Builds a copy of an EPG entry with its description filled in and hands it to the reader's owner
 * on the main thread. For a TvChannel the text comes from the EPG database, using a key made from
 * the server, channel and time range. For a TnChannel it comes from the first program the tuner
 * returns. The description stays empty when no source yields one: an unknown or clearing server, a
 * missing channel row, no matching entry, or any other channel type.
 */
package epg

import alarm.EpgGridFragment
import app.server2.OttServerBase
import app.tuner.TunerManager
import channel.model.TvChannel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import tv.solvinia.mol3.live.channel.Channel
import tv.solvinia.mol3.live.channel.TnChannel
import tv.solvinia.mol3.live.epg.Epg
import tv.solvinia.molprovider.module.db.MolProvider
import tv.solvinia.molprovider.module.db.MolProvider.MolProviderAccess
import tv.solvinia.molprovider.util.MClog

class DescReadCoroutine(
    private val reader: DescReaderBase, private val channel: Channel, private val epg: Epg
) {
    suspend fun read() {
        val channel = channel
        val epg = epg
        val baseStartTime = epg.baseStartTime

        // Initialize description to an empty string by default
        var description = ""

        when (channel) {
            is TvChannel -> {
                val channelUid = epg.channelUid
                val serverId = channelUid.serverId
                val groupId = channelUid.groupId
                val channelId = channelUid.channelId
                val dbPath = MolProvider.dbRootPath

                // An unknown server skips every lookup, and a server whose update status is CLEAR
                // only logs an error; both cases leave the description empty.
                val server = MolProviderAccess.serverPlaylistStore.getServer(serverId)
                if (server == null) {
                    // Unknown server: the description stays empty.
                } else if (server.getUpdateStatus() == OttServerBase.UpdateStatus.CLEAR) {
                    MClog.e("EpgDbMgr", "getDescription not support epg - status is clearing")
                } else {
                    // Without a stored channel row there is no XMLTV id and no key to build, so
                    // the description stays empty.
                    val channelEntity = MolProviderAccess.liveDb.channelDao()
                        .getChannel(serverId, 0, channelId, groupId)

                    if (channelEntity != null) {
                        val serverType = server.serverType
                        val baseEndTime = epg.baseEndTime

                        // Ordinal 1 keys entries by channel id and every other type by XMLTV id.
                        // For example, serverId 3, channelId 12, start 1000 and end 2000 give
                        // "3_12_1000_2000".
                        val epgKey = when (serverType.ordinal) {
                            // This server type keys EPG entries by channel id instead of XMLTV id.
                            1 -> "${serverId}_${channelId}_${baseStartTime}_${baseEndTime}"
                            else -> {
                                val epgChannelId = channelEntity.xmltvId
                                // A null or empty XMLTV id gives an empty key in place of a
                                // server-prefixed one.
                                if (epgChannelId.isNullOrEmpty()) {
                                    ""
                                } else {
                                    "${serverId}_${epgChannelId}_${baseStartTime}_${baseEndTime}"
                                }
                            }
                        }

                        MClog.d("EpgDbMgr", "getDescription epgKey:$epgKey")

                        val epgEntity =
                            MolProviderAccess.epgDb.epgDao().getByKey(epgKey)
                        if (epgEntity != null) {
                            // An entry with a null description still yields an empty string, so
                            // the result is never null.
                            description = epgEntity.epgDesc?:""
                        }
                    }
                }
            }

            is TnChannel -> {
                // The tuner is queried from the shifted start, so a base start of 1000 with
                // offsetMs 500 reads from 1500.
                val fromTime = baseStartTime + epg.offsetMs
                val tunerPrograms = TunerManager.getPrograms(channel, 1, fromTime, true)

                if (tunerPrograms.isNotEmpty()) {
                    // Only the first returned program is used; an empty list keeps the description
                    // empty.
                    description = tunerPrograms[0].description
                }
            }
        }

        // Use the non-nullable description to build the result
        val resultEpg = Epg(
            epg.channelUid,
            epg.catchupId,
            epg.name,
            epg.baseStartTime,
            epg.baseEndTime,
            epg.offsetMs,
            description,
            epg.catchup
        )

        // The callback runs on the main dispatcher, while the lookups above run on the caller's
        // context. The cast holds because DescReaderBase only takes a DescCallback as its owner.
        withContext(Dispatchers.Main) {
            (reader.owner as EpgGridFragment.DescCallback).applyReadEPGDesc(
                resultEpg
            )
        }
    }
}
