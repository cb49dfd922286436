package app.server.provider

import androidx.room.RoomDatabase
import app.channel.db.ChannelDao
import app.channel.groups.LiveGroupDao
import app.favorites.data.FavoriteChannelDao
import app.vod2.VodGroupDao
import tv.solvinia.molprovider.module.db.MolProvider
import tv.solvinia.molprovider.module.db.epg.EpgDatabase
import tv.solvinia.molprovider.module.db.live.LiveDatabase
import tv.solvinia.molprovider.module.db.vod.VodDatabase

/**
 * The rows one server owns in one table of a database (every such table has a server_id column).
 * The provider clears them when a server is registered again or removed.
 */
class ServerRows(private val db: RoomDatabase, private val table: String) {
    fun deleteByServerId(serverId: Int) {
        db.openHelper.writableDatabase.execSQL(
            "DELETE FROM `$table` WHERE `server_id` = ?",
            arrayOf<Any>(serverId)
        )
    }
}

// Live database: recently watched channels, groups, and the per-channel and per-group options.
fun LiveDatabase.recentChannelDao() = ServerRows(this, "history")
fun LiveDatabase.channelGroupDao() = ServerRows(this, "groups")
fun LiveDatabase.lockedChannelDao() = ServerRows(this, "channel_opt_lock")
fun LiveDatabase.hiddenChannelDao() = ServerRows(this, "channel_opt_hidden")
fun LiveDatabase.hiddenGroupDao() = ServerRows(this, "group_opt_hidden")
fun LiveDatabase.lockedGroupDao() = ServerRows(this, "group_opt_lock")
fun LiveDatabase.audioOptionDao() = ServerRows(this, "channel_opt_audio")
fun LiveDatabase.subtitleOptionDao() = ServerRows(this, "channel_opt_subtitle")
fun LiveDatabase.pinnedGroupDao() = ServerRows(this, "group_opt_pingroup")
fun LiveDatabase.stagedGroupDao() = ServerRows(this, "groups_update")
fun LiveDatabase.stagedChannelDao() = ServerRows(this, "channels_update")

fun ChannelDao.deleteByServerId(serverId: Int) =
    ServerRows(MolProvider.getLiveDb(), "channels").deleteByServerId(serverId)

fun LiveGroupDao.deleteByServerId(serverId: Int) =
    ServerRows(MolProvider.getLiveDb(), "groups").deleteByServerId(serverId)

fun FavoriteChannelDao.deleteByServerId(serverId: Int) =
    ServerRows(MolProvider.getLiveDb(), "favorite_channel").deleteByServerId(serverId)

// VOD database: movies and series share the contents and groups tables (vod_type 0 and 1).
fun VodDatabase.vodDao() = ServerRows(this, "contents")
fun VodDatabase.seriesDao() = ServerRows(this, "contents")
fun VodDatabase.seriesCategoryDao() = ServerRows(this, "groups")
fun VodDatabase.seriesFavoriteDao() = ServerRows(this, "favorite")
fun VodDatabase.seriesHistoryDao() = ServerRows(this, "history")
fun VodDatabase.pinnedGroupDao() = ServerRows(this, "opt_pin_group")
fun VodDatabase.stkFilterDao() = ServerRows(this, "stk_filters")

fun VodGroupDao.deleteByServerId(serverId: Int) =
    ServerRows(MolProvider.getVodDb(), "groups").deleteByServerId(serverId)

// EPG database: the programmes and the channels of the server's XMLTV files.
fun EpgDatabase.epgProgramDao() = ServerRows(this, "epg")
fun EpgDatabase.epgChannelDao() = ServerRows(this, "playlist_channels")
fun EpgDatabase.epgChannelMapDao() = ServerRows(this, "channel_epg_update_time")

fun epg3.EpgDao.deleteByServerId(serverId: Int) =
    ServerRows(MolProvider.getEpgDb(), "epg").deleteByServerId(serverId)

fun app.data.playlist.PlaylistRepository.deleteByServerId(serverId: Int) =
    ServerRows(MolProvider.getEpgDb(), "playlist_channels").deleteByServerId(serverId)

fun app.data.playlist.PlaylistRepository.deleteAll() =
    MolProvider.getEpgDb().openHelper.writableDatabase.execSQL("DELETE FROM `playlist_channels`")

// The EPG update state of a server (epg_update_mgr) under the names the clear jobs use.
fun EpgDatabase.epgStatusDao(): epg.cache.EpgDao = epgUpdateDao()

fun epg.cache.EpgDao.updateStatus(serverId: Int, status: Int) = updateLastEpgUpdateStatus(serverId, status)

fun epg.cache.EpgDao.updateVersion(serverId: Int, timeMs: Long) = updateLastSuccessTime(serverId, timeMs)

// Old programmes are first marked hidden (deleteBefore, deleteByIds); the clean-up counts them and
// removes them in steps of at most 1000 (the statement countSupported runs).
fun epg3.EpgDao.countOldEpg(): Int = countHidden()

fun epg3.EpgDao.deleteOldEpg(): Int = countSupported()

fun epg3.EpgDao.deleteInvalidEpg(serverIds: List<Int>): Int {
    // deleteByIds hides the programmes of every server that is not in the list.
    @Suppress("UNCHECKED_CAST")
    return deleteByIds(ArrayList(serverIds) as ArrayList<Long>)
}

/**
 * Moves the live groups and channels staged for a newly registered server (groups_update,
 * channels_update) into the live tables, then clears its staged rows.
 */
fun LiveDatabase.initServerData(entity: tv.solvinia.molprovider.module.db.etc.server.ServerEntity) {
    val serverId = entity.id
    liveGroupStore().update(serverId)
    channelStatusDao().setStatus(serverId)
    liveGroupStore().remove(serverId)
    channelStatusDao().setSelected(serverId)
}

/**
 * Moves the VOD groups and contents staged for a newly registered server (groups_update,
 * contents_update, same columns as groups and contents) into the VOD tables, then clears its
 * staged rows.
 */
fun VodDatabase.initServerData(entity: tv.solvinia.molprovider.module.db.etc.server.ServerEntity) {
    val serverId = entity.id
    val db = openHelper.writableDatabase
    db.execSQL("INSERT OR REPLACE INTO `groups` SELECT * FROM `groups_update` WHERE `server_id` = ?", arrayOf<Any>(serverId))
    db.execSQL("INSERT OR REPLACE INTO `contents` SELECT * FROM `contents_update` WHERE `server_id` = ?", arrayOf<Any>(serverId))
    db.execSQL("DELETE FROM `groups_update` WHERE `server_id` = ?", arrayOf<Any>(serverId))
    contentUpdateDao().markSynced(serverId)
}

/**
 * Marks every programme of a server hidden (the statement countServer runs); the clean-up removes
 * them later.
 */
fun epg3.EpgDao.markDeleted(serverId: Int): Int = countServer(serverId)
