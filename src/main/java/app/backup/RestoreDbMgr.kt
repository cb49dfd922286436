/*
 * Restores a backup into the server, live and VOD databases in two phases, parsing first and
 * writing later. prepareEtc parses the etc JSON, building server rows with parseServers and the
 * settings object with Gson, and keeps the results in this object's fields. The commit methods
 * then delete every row of their tables and insert whatever the matching fields hold, so a field
 * left null makes its commit empty a table without refilling it. Each commit catches its own
 * exceptions and reports them as false, leaving any rollback to the transaction its caller runs it
 * in.
 */
package app.backup

import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonParser
import com.google.gson.reflect.TypeToken

import java.util.ArrayList

import tv.solvinia.molprovider.module.db.etc.server.ServerEntity
import tv.solvinia.molprovider.module.db.live.favorite.LiveFavoriteChannelEntity
import tv.solvinia.molprovider.module.db.live.favorite.LiveFavoriteGroupEntity
import tv.solvinia.molprovider.module.db.live.history.LiveFavEditHistoryEntity
import tv.solvinia.molprovider.module.db.live.option.LiveOptChannelAudioEntity
import tv.solvinia.molprovider.module.db.live.option.LiveOptChannelHiddenEntity
import tv.solvinia.molprovider.module.db.live.option.LiveOptChannelLockEntity
import tv.solvinia.molprovider.module.db.live.option.LiveOptChannelSubtitleEntity
import tv.solvinia.molprovider.module.db.live.option.LiveOptGroupHiddenEntity
import tv.solvinia.molprovider.module.db.live.option.LiveOptGroupLockEntity
import tv.solvinia.molprovider.module.db.live.option.LiveOptPinGroupEntity
import tv.solvinia.molprovider.module.db.vod.content.VodFavoriteEntity
import tv.solvinia.molprovider.module.db.vod.content.VodHistoryEntity
import tv.solvinia.molprovider.module.db.vod.option.VodOptContentEntity
import tv.solvinia.molprovider.module.db.vod.option.VodOptGroupEntity
import tv.solvinia.molprovider.module.db.vod.option.VodOptPinGroupEntity
import tv.solvinia.molprovider.module.server.config.ServerType
import tv.solvinia.molprovider.module.server.mgr.PrefMgr
import tv.solvinia.molprovider.util.MClog

import app.galvenia.GalveNiaMgr
import app.channeldb.GroupOptLockDao
import app.channeldb.HiddenChannelDao
import app.favorites.data.ChannelDaoImpl
import app.favorites.data.GroupDaoImpl
import livedb.FavEditHistoryDao
import tv.solvinia.molprovider.module.db.etc.EtcDatabase
import tv.solvinia.molprovider.module.db.live.LiveDatabase
import tv.solvinia.molprovider.module.db.vod.VodDatabase

class RestoreDbMgr {

    /**
     * One shared Gson instance, used by parseList and by prepareEtc to decode the settings object.
     */
    val gson = Gson()
    /**
     * Filled by prepareEtc; commitEtc inserts these after clearing the server table, so a null
     * value leaves that table empty.
     */
    var servers: List<ServerEntity>? = null

    /**
     * Decoded by prepareEtc from the backup's "settings" object.
     */
    var settings: PrefMgr.SettingsItem? = null

    /**
     * Rows for commitLive, one list per table; a null list means that table is still cleared but
     * nothing is inserted into it.
     */
    var liveChannelAudioOpts: List<LiveOptChannelAudioEntity>? = null
    var liveChannelLockOpts: List<LiveOptChannelLockEntity>? = null
    var liveChannelHiddenOpts: List<LiveOptChannelHiddenEntity>? = null
    var liveChannelSubtitleOpts: List<LiveOptChannelSubtitleEntity>? = null
    var liveFavEditHistories: List<LiveFavEditHistoryEntity>? = null
    /**
     * Typed as ArrayList to match the return type of parseFavoriteChannels.
     */
    var liveFavoriteChannels: ArrayList<LiveFavoriteChannelEntity>? = null
    var liveFavoriteGroups: List<LiveFavoriteGroupEntity>? = null
    var liveGroupHiddenOpts: List<LiveOptGroupHiddenEntity>? = null
    var liveGroupLockOpts: List<LiveOptGroupLockEntity>? = null
    var livePinGroupOpts: List<LiveOptPinGroupEntity>? = null

    /**
     * Rows for commitVod, which follow the same null rule as the live lists.
     */
    var vodGroupOpts: List<VodOptGroupEntity>? = null
    var vodContentOpts: List<VodOptContentEntity>? = null
    var vodPinGroupOpts: List<VodOptPinGroupEntity>? = null
    var vodFavorites: List<VodFavoriteEntity>? = null
    var vodHistories: List<VodHistoryEntity>? = null

    /**
     * Builds a runtime List<clazz> type so that Gson decodes each element as clazz instead of a
     * generic map; for example, clazz = VodHistoryEntity yields a List<VodHistoryEntity>.
     */
    fun <T : Any> parseList(json: JsonArray, clazz: Class<T>): List<T> {
        val type = TypeToken.getParameterized(List::class.java, clazz).type
        return gson.fromJson(json, type)
    }

    /**
     * Converts the backup's server array into entities field by field and fills in
     * epgUpdateInterval and exportAdded when the backup lacks them. An empty array returns an
     * empty list.
     */
    fun parseServers(json: JsonArray): ArrayList<ServerEntity> {
        val list = ArrayList<ServerEntity>()
        if (json.size() == 0) {
            return ArrayList<ServerEntity>()
        }

        // Only the first element decides whether the newer fields are present. If it has them and
        // a later element lacks them, reading that element throws, and prepareEtc then reports
        // false.
        json[0].asJsonObject.let {
            // Older backups carry no epgUpdateInterval/exportAdded fields
            val match = it.has("epgUpdateInterval")

            json.forEach { job ->
                var epgUpdateInterval = -1L
                var exportAdded = 0

                job.asJsonObject.let {
                    val id = it["id"].asInt

                    // The stored config's status is compared with ServerType ordinals to pick a
                    // default interval in milliseconds for each server type.
                    GalveNiaMgr.findServer(id)?.let { config ->
                        when(config.status) {
                            ServerType.STK.ordinal -> {
                                // 180 * 60 * 1000 = 10,800,000 ms, which is three hours.
                                epgUpdateInterval = 180 * 60 * 1000L
                            }
                            ServerType.XTC.ordinal -> {
                                // 24 * 60 * 60 * 1000 = 86,400,000 ms, which is one day; PLAYLIST
                                // gets the same value.
                                epgUpdateInterval = 24 * 60 * 60 * 1000L
                            }
                            ServerType.PLAYLIST.ordinal -> {
                                epgUpdateInterval = 24 * 60 * 60 * 1000L
                            }
                        }
                    }


                    // A backup that carries the fields overrides the type default, so the lookup
                    // above only affects backups without them.
                    if (match) {
                        epgUpdateInterval = it["epgUpdateInterval"].asLong
                        exportAdded = it["exportAdded"].asInt
                    }

                    // Every other field is required: a missing key gives null, and calling asInt
                    // or asString on it throws, as does a JSON null for these getters.
                    val entity = ServerEntity(
                        id = id,
                        serverType = it["serverType"].asInt,
                        enable = it["enable"].asInt,
                        name = it["name"].asString,
                        url = it["url"].asString,
                        userId = it["userId"].asString,
                        password = it["password"].asString,
                        epgOffset = it["epgOffset"].asInt,
                        userMac = it["userMac"].asString,
                        userSn = it["userSn"].asString,
                        deviceId1 = it["deviceId1"].asString,
                        deviceId2 = it["deviceId2"].asString,
                        playUserAgent = it["playUserAgent"].asString,
                        apiUserAgent = it["apiUserAgent"].asString,
                        useUtc = it["useUtc"].asInt,
                        useSimpleEpg = it["useSimpleEpg"].asInt,
                        useGroupNumber = it["useGroupNumber"].asInt,
                        expireStatus = it["expireStatus"].asString,
                        expireTime = it["expireTime"].asString,
                        installer = it["installer"].asInt,
                        position = it["position"].asInt,
                        loginRequired = it["loginRequired"].asInt,
                        playlistVodUrl = it["playlistVodUrl"].asString,
                        playlistEpgUrl1 = it["playlistEpgUrl1"].asString,
                        playlistEpgUrl2 = it["playlistEpgUrl2"].asString,
                        playlistEpgUrl3 = it["playlistEpgUrl3"].asString,
                        playlistEpgUrl4 = it["playlistEpgUrl4"].asString,
                        playlistEpgUrl5 = it["playlistEpgUrl5"].asString,
                        epgUpdateInterval = epgUpdateInterval,
                        exportAdded = exportAdded
                    )
                    list.add(entity)
                }
            }
        }

        return list
    }

    /**
     * Converts favourite channel rows the same way parseServers does, with name, logo and adult as
     * the optional fields; an empty array returns an empty list.
     */
    fun parseFavoriteChannels(json: JsonArray): ArrayList<LiveFavoriteChannelEntity>{
        val list = ArrayList<LiveFavoriteChannelEntity>()
        if (json.size() == 0) {
            return ArrayList<LiveFavoriteChannelEntity>()
        }

        json[0].asJsonObject.let {
            // Again, the first element alone decides; without these fields each row gets an empty
            // name and logo and adult set to 0.
            val match = (it.has("name"))

            json.forEach { job ->
                var name = ""
                var logo = ""
                var adult = 0
                job.asJsonObject.let {
                    if (match) {
                        name = it["name"].asString
                        logo = it["logo"].asString
                        adult = it["adult"].asInt
                    }

                    // streamId is read as a Long while the other ids are read as Int, so a
                    // streamId beyond Int range survives the restore.
                    val entity = LiveFavoriteChannelEntity(
                        number = it["number"].asInt,
                        favGroupId = it["favGroupId"].asInt,
                        serverId = it["serverId"].asInt,
                        channelType = it["channelType"].asInt,
                        streamId = it["streamId"].asLong,
                        groupId = it["groupId"].asInt,
                        tunerNetId = it["tunerNetId"].asInt,
                        tunerTpId = it["tunerTpId"].asInt,
                        tunerTsId = it["tunerTsId"].asInt,
                        position = it["position"].asInt,
                        displayNumber = it["displayNumber"].asInt,
                        name = name,
                        logo = logo,
                        adult = adult
                    )
                    list.add(entity)
                }
            }
        }

        return list
    }

    /**
     * Parses the etc backup into servers and settings without touching any database and returns
     * false if any step throws; commitEtc later writes the servers this stores.
     */
    suspend fun prepareEtc(json: String?): Boolean {
        MClog.info("BackupRestoreDbMgr", "prepareEtc start")

        try {
            val data = JsonParser().parse(json).asJsonObject
            // getAsJsonArray returns null for a missing "server" key, and passing that null to
            // parseServers throws into the catch below.
            val serverArray = data.getAsJsonArray("server")
            servers = parseServers(serverArray)

            // servers is already assigned at this point, so a failure while decoding settings
            // returns false with servers still set.
            val settingsObject = data.getAsJsonObject("settings")
            settings = gson.fromJson(
                settingsObject,
                PrefMgr.SettingsItem::class.java
            )

            MClog.info("BackupRestoreDbMgr", "prepareEtc success")
        } catch (e: Exception) {
            e.printStackTrace()
            MClog.info("BackupRestoreDbMgr", "etcRestore exception:$e")
            MClog.info("BackupRestoreDbMgr", "prepareEtc fail")
            return false
        }

        return true
    }

    /**
     * Replaces the stored servers with the backup's; runs inside the caller's transaction. Any
     * exception returns false.
     */
    fun commitEtc(db: EtcDatabase): Boolean {
        return try {
            // The table is emptied with raw SQL on the writable database before the rows are
            // reinserted, so the backup's rows replace the existing ones instead of merging with
            // them. The logged size reads "null" when servers was never set.
            db.handleOpenHelper.getWritableDatabase().execSQL("DELETE FROM `server`")
            val serverDao = db.serverDao()
            servers?.forEach { serverDao.insert(it) }
            MClog.info("BackupRestoreDbMgr", "commitEtc server size:${servers?.size}")
            true
        } catch (e: Exception) {
            e.printStackTrace()
            MClog.info("BackupRestoreDbMgr", "commitEtc exception:$e")
            false
        }
    }

    /**
     * Replaces the live option, favourite and edit-history tables with the backup's rows; runs
     * inside the caller's transaction. Any exception returns false.
     */
    fun commitLive(db: LiveDatabase): Boolean {
        return try {
            // All ten tables are cleared before any insert, so new rows never meet leftovers, and
            // a table whose list is null ends up empty.
            val sqlDb = db.handleOpenHelper.getWritableDatabase()
            for (table in LIVE_TABLES) {
                sqlDb.execSQL("DELETE FROM `$table`")
            }
            liveChannelAudioOpts?.forEach { db.liveOptChannelAudioDao().insert(it) }
            // Several DAOs are cast to their implementation classes so rows can be inserted
            // through their insert adapters directly; a DAO of another class throws
            // ClassCastException, which the catch turns into false.
            val hiddenDao = db.liveOptChannelHiddenDao() as HiddenChannelDao
            liveChannelHiddenOpts?.forEach { hiddenDao.insertAdapter.insertAndReturnId(it) }
            liveChannelLockOpts?.forEach { db.liveOptChannelLockDao().insert(it) }
            liveChannelSubtitleOpts?.forEach { db.liveOptChannelSubtitleDao().insert(it) }
            val editHistoryDao = db.liveFavEditHistoryDao() as FavEditHistoryDao
            liveFavEditHistories?.forEach { editHistoryDao.insertAdapter.insertAndReturnId(it) }
            val favChannelDao = db.liveFavoriteChannelDao() as ChannelDaoImpl
            liveFavoriteChannels?.forEach { favChannelDao.insertAdapter.insertAndReturnId(it) }
            val favGroupDao = db.liveFavoriteGroupDao() as GroupDaoImpl
            liveFavoriteGroups?.forEach { favGroupDao.insertAdapter.insertAndReturnId(it) }
            // Hidden groups go in as a single batch through insertAll rather than row by row.
            liveGroupHiddenOpts?.let { db.liveOptGroupHiddenDao().insertAll(it) }
            val groupLockDao = db.liveOptGroupLockDao() as GroupOptLockDao
            liveGroupLockOpts?.forEach { groupLockDao.__groupOptLockInsertAdapter.insertAndReturnId(it) }
            livePinGroupOpts?.forEach { db.liveOptPinGroupDao().insert(it) }
            true
        } catch (e: Exception) {
            e.printStackTrace()
            MClog.info("BackupRestoreDbMgr", "commitLive exception:$e")
            false
        }
    }

    /**
     * Replaces the VOD option, favourite and history tables with the backup's rows; runs inside
     * the caller's transaction. Any exception returns false.
     */
    fun commitVod(db: VodDatabase): Boolean {
        return try {
            // Follows the same order as commitLive: every VOD table is cleared first, then the
            // rows are inserted.
            val sqlDb = db.handleOpenHelper.getWritableDatabase()
            for (table in VOD_TABLES) {
                sqlDb.execSQL("DELETE FROM `$table`")
            }
            // Group options are written through updateVisibility with the whole list and pin
            // groups through insertOrUpdate, while the other tables use plain inserts.
            vodGroupOpts?.let { db.optGroupDao().updateVisibility(it) }
            vodContentOpts?.forEach { db.optContentDao().insert(it) }
            vodPinGroupOpts?.forEach { db.optPinGroupDao().insertOrUpdate(it) }
            vodFavorites?.forEach { db.favoriteDao().insertFavorite(it) }
            vodHistories?.forEach { db.historyDao().insert(it) }
            true
        } catch (e: Exception) {
            e.printStackTrace()
            MClog.info("BackupRestoreDbMgr", "commitVod exception:$e")
            false
        }
    }

    /**
     * These names are interpolated into DELETE statements, so they must stay fixed table names;
     * each one is also a path registered in ProviderUriMatcher.
     */
    companion object {
        /** The live tables a backup holds (the keys of its live.json). */
        private val LIVE_TABLES = listOf(
            "channel_opt_audio", "channel_opt_hidden", "channel_opt_lock", "channel_opt_subtitle",
            "fav_edit_history", "favorite_channel", "favorite_group", "group_opt_hidden",
            "group_opt_lock", "group_opt_pingroup"
        )

        /** The VOD tables a backup holds (the keys of its vod.json). */
        private val VOD_TABLES = listOf("opt_group", "opt_content", "opt_pin_group", "favorite", "history")
    }
}
