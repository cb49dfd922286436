package app.epg

import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import androidx.paging.map
import app.live2.ChannelType
import epg3.EpgSearchEntity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.withContext
import paging.SearchPage
import tv.solvinia.mol3.live.channel.Channel
import tv.solvinia.mol3.live.epg.Epg
import tv.solvinia.molprovider.module.db.MolProvider
import tv.solvinia.molprovider.module.server.config.ServerType

/**
 * Programme search for the search screen: the DAO pages programme keys, and each key becomes
 * the programme as shown on every live channel that carries it.
 */
object EpgManager {
    private const val PAGE_SIZE = 30

    fun searchEpg(query: String, search: (String) -> SearchPage<Int, EpgSearchEntity>): Flow<PagingData<List<Epg>>> =
        Pager(PagingConfig(pageSize = PAGE_SIZE)) { search(query) }.flow
            // The pages' transform runs where the paging data is collected (the screen caches it
            // in its lifecycle scope), so the lookups go to IO themselves.
            .map { page -> page.map { withContext(Dispatchers.IO) { epgsForKey(it.epgKey) } } }
            .flowOn(Dispatchers.IO)

    /**
     * STK servers key programmes by stream id, the others by the channel's xmltv id. A key
     * whose row is gone gives an empty list.
     */
    fun epgsForKey(epgKey: String): List<Epg> {
        val entity = MolProvider.getEpgDb().epgDao().getByKey(epgKey) ?: return emptyList()
        val server = MolProvider.getServerPlaylistStore().getServer(entity.serverId) ?: return emptyList()
        val channels = MolProvider.getLiveDb().channelDao().getChannels(entity.serverId)
        val isStk = server.serverType == ServerType.STK
        val result = ArrayList<Epg>()
        for (channel in channels) {
            val carries = if (isStk) channel.streamId == entity.streamId
                else !channel.xmltvId.isNullOrEmpty() && channel.xmltvId == entity.epgChannelId
            if (!carries) continue
            val uid = Channel.Uid(entity.serverId, channel.groupId, channel.streamId, ChannelType.TV)
            result.add(Epg(uid, entity.epgKey, entity.epgName, entity.startTimeMs, entity.endTimeMs, 0L,
                entity.epgDesc, entity.isCatchup != 0))
        }
        return result
    }
}
