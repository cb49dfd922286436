/*
 * Runs as an Android content provider that, on creation, sets up the data and files directories,
 * opens the live, VOD, etc, EPG and sports-favourite databases, sets the shared preferences, and
 * builds one ServerProvider. It assigns that provider's listener lists and relay objects and then
 * launches initializeServers on its scope. All of this state lives in companion-object lateinit
 * fields, so the getters in ProviderAccessor, MolProviderAccess and the companion can be used only
 * after onCreate has run, and throw before then. Through the resolver, the two server URI codes
 * are read with a raw SQL query against the etc database's server table. An insert on the server
 * list URI registers a server through the server playlist store and returns its id appended to the
 * URI. getType maps matched codes to type strings, and delete and update change nothing.
 */
package tv.solvinia.molprovider.module.db

import android.content.ContentProvider
import android.content.ContentUris
import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.net.Uri
import android.os.Bundle
import android.util.Log
import androidx.room.Room
import androidx.sqlite.db.SimpleSQLiteQuery
import app.backup.ProviderUriMatcher
import app.net.error.StkApi
import app.server.dao.ServerDao
import app.server.provider.ApplyUpdateRelay
import app.server.provider.initializeServers
import app.server.provider.ZenlaNexStkUrlRelay
import app.server.provider.ZenlaNexXtcUrlRelay
import app.server.provider.EpgUpdateRelay
import app.server.provider.EpgWeekDateForwarder
import app.server.provider.EpisodeQualityRelay
import app.server.provider.LiveUrlListenerRelay
import app.server.provider.ProviderInitRelay
import app.server.provider.RemoveServerDispatcher
import app.server.provider.SeasonListenerRelay
import app.server.provider.SeriesEpisodeForwarder
import app.server.provider.SeriesSeasonForwarder
import app.server.provider.ServerCatchupEpgRelay
import app.server.provider.ServerProvider
import app.server.provider.ServerUpdateRelay
import app.server.provider.ServerVodPlayUrlListener
import app.server.provider.ShortEpgForwarder
import app.server.provider.SimpleEpgForwarder
import app.server.provider.StkRefreshRelay
import app.server.provider.VodContentsFilterListenerAdapter
import app.server.provider.VodContentsListenerAdapter
import app.server.provider.VodEpisodeForwarder
import app.server.provider.VodPlayUrlDispatcher
import app.server.provider.VodQualityListenerAdapter
import app.server.provider.VodSearchListenerAdapter
import app.server.provider.XtcVodDetailRelay
import java.io.File
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.launch
import tv.solvinia.molprovider.module.db.epg.EpgDatabase
import tv.solvinia.molprovider.module.db.etc.EtcDatabase
import tv.solvinia.molprovider.module.db.live.LiveDatabase
import tv.solvinia.molprovider.module.db.vod.VodDatabase
import tv.solvinia.molprovider.module.server.mgr.PrefMgr
import tv.solvinia.molprovider.module.server.mgr.ServerProviderListener
import tv.solvinia.molprovider.module.server.mgr.ServerProviderMgr
import tv.solvinia.molprovider.module.server.mgr.ServerProviderReq
import tv.solvinia.molprovider.sports.fav.SportsFavDatabase
import tv.solvinia.molprovider.util.MClog
import tv.solvinia.molprovider.util.SystemUtils

/**
 * Holds onCreate and the resolver entry points, while the shared databases and server provider are
 * kept in the companion object below.
 */
class MolProvider: ContentProvider() {
    /**
     * Static routes to the roots and databases held in the companion. Each getter reads a lateinit
     * field, so a call made before onCreate throws UninitializedPropertyAccessException.
     */
    object ProviderAccessor {
        fun getFilesRootPath() = FILE_ROOT

        fun getDbRootPath() = DB_ROOT

        fun getLiveDb() = liveDb

        fun getVodDb() = vodDb

        fun getGalveNia() = galveNia

        fun getEpgDb() = epgDb

        /**
         * Named liveDbProperty on the JVM because its default getter, getLiveDb, would clash with
         * the getLiveDb() function above.
         */
        val liveDb: LiveDatabase @JvmName("liveDbProperty") get() = MolProvider.liveDb

        /**
         * Builds a new EPG database in DB_ROOT with the stored context and replaces the handle
         * opened in onCreate, so later getEpgDb calls return the new instance. It needs onCreate
         * to have set both instance and DB_ROOT first.
         */
        fun initEpgDb() {
            epgDb = EpgDatabase.Factory.build(
                instance,
                getDbRootPath()
            )
        }

        /**
         * The three store getters return parts of the single ServerProvider made in onCreate: its
         * request object, its manager object and its listener registrar.
         */
        fun getServerStore(): ServerProviderReq = serverProvider.serverProviderRequest

        fun getServerPlaylistStore(): ServerProviderMgr = serverProvider.serverProviderImpl

        fun getServerEventStore(): ServerProviderListener = serverProvider.listenerRegistrar
    }

    /**
     * The same accessors as ProviderAccessor, also readable as properties.
     */
    object MolProviderAccess {
        /**
         * Each JvmName keeps the property getter from clashing on the JVM with the same-named get
         * function declared further down in this object.
         */
        val liveDb: LiveDatabase @JvmName("liveDbProperty") get() = ProviderAccessor.getLiveDb()
        val vodDb: VodDatabase @JvmName("vodDbProperty") get() = ProviderAccessor.getVodDb()
        val galveNia: EtcDatabase @JvmName("galveNiaProperty") get() = ProviderAccessor.getGalveNia()
        val epgDb: EpgDatabase @JvmName("epgDbProperty") get() = ProviderAccessor.getEpgDb()
        val serverStore @JvmName("serverStoreProperty") get() = ProviderAccessor.getServerStore()
        val serverPlaylistStore @JvmName("serverPlaylistStoreProperty") get() = ProviderAccessor.getServerPlaylistStore()

        /**
         * These functions only forward to ProviderAccessor, so both objects hand out the very same
         * database and store instances.
         */
        fun getLiveDb() = ProviderAccessor.getLiveDb()

        /** The live database, which the live DB tasks work on. */
        fun getInstance(): LiveDatabase = ProviderAccessor.getLiveDb()

        fun getVodDb() = ProviderAccessor.getVodDb()

        fun getGalveNia() = ProviderAccessor.getGalveNia()

        fun getEpgDb() = ProviderAccessor.getEpgDb()

        fun getServerStore() = ProviderAccessor.getServerStore()

        fun getServerPlaylistStore() = ProviderAccessor.getServerPlaylistStore()

        fun getServerEventStore() = ProviderAccessor.getServerEventStore()

        fun getFilesRootPath() = ProviderAccessor.getFilesRootPath()
    }

    /**
     * Maps incoming URIs to the integer codes that query, getType and insert switch on.
     */
    private val uriMatcher = ProviderUriMatcher()

    private val queryHelper = QueryHelper()

    companion object {
        const val TAG = "MOL-Provider"

        // Context captured in onCreate. ProviderAccessor.initEpgDb builds with it, so that call is
        // valid only afterwards.
        lateinit var instance: Context

        // Absolute directories under the app's data directory, set at the start of onCreate. Every
        // database file path below is built from DB_ROOT.
        lateinit var DB_ROOT: String
        lateinit var FILE_ROOT: String
        // Database handles opened once in onCreate and shared across the process. The many getters
        // below return these same objects under different names.
        lateinit var liveDb: LiveDatabase
        lateinit var vodDb: VodDatabase
        lateinit var galveNia: EtcDatabase
        lateinit var epgDb: EpgDatabase
        lateinit var sportsFavDb: SportsFavDatabase

        // Set only in onCreate. The store getters reach its request, manager and listener parts
        // through ProviderAccessor.
        private lateinit var serverProvider: ServerProvider

        // Shorter routes to the same databases and stores as ProviderAccessor.
        val accessor: MolProviderAccess get() = MolProviderAccess

        val dbRootPath: String get() = DB_ROOT

        // The JvmName avoids a JVM signature clash with the getter that Kotlin generates for the
        // liveDb property, which is also named getLiveDb. The next three functions do the same for
        // their databases.
        @JvmName("liveDbAccess")
        fun getLiveDb(): LiveDatabase = liveDb

        @JvmName("vodDbAccess")
        fun getVodDb(): VodDatabase = vodDb

        @JvmName("galveNiaAccess")
        fun getGalveNia(): EtcDatabase = galveNia

        @JvmName("epgDbAccess")
        fun getEpgDb(): EpgDatabase = epgDb

        // Plain aliases. They and the shorter forms further down return the same instance as the
        // fields themselves.
        fun getLiveDatabase(): LiveDatabase = liveDb

        fun getVodDatabase(): VodDatabase = vodDb

        fun getEtcDatabase(): EtcDatabase = galveNia

        val db: EtcDatabase get() = galveNia

        fun database(): LiveDatabase = liveDb

        fun getDatabase(): EpgDatabase = epgDb

        /**
         * The update times of one server shown on its detail screen: the last stored EPG and the
         * last applied contents update, as the provider holds them for its built servers (read on
         * the UI thread, so not from the database); 0 when the server has none.
         */
        object ServerDb {
            fun getLastSuccessEpgUpdateTimeMs(serverId: Int): Long =
                getServerPlaylistStore().getLastSuccessEpgUpdateTimeMs(serverId)

            fun getApplyTimeMs(serverId: Int): Long =
                getServerPlaylistStore().getApplyTimeMs(serverId)
        }

        fun getServerDb(): ServerDb = ServerDb

        fun liveDb(): LiveDatabase = liveDb

        fun vodDb(): VodDatabase = vodDb

        fun epgDb(): EpgDatabase = epgDb

        fun serverDb(): EtcDatabase = galveNia

        fun vodDatabase(): VodDatabase = vodDb

        // Fetches the server DAO from the etc database on each call.
        fun getServerDao(): ServerDao = galveNia.serverDao()

        // Returns the VOD database itself, under the property name jobDao.
        val jobDao: VodDatabase @JvmName("jobDaoProperty") get() = vodDb

        val vodDatabase: VodDatabase @JvmName("vodDatabaseProperty") get() = vodDb

        fun getServerStore(): ServerProviderReq = ProviderAccessor.getServerStore()

        fun getServerPlaylistStore(): ServerProviderMgr = ProviderAccessor.getServerPlaylistStore()

        fun getServerEventStore(): ServerProviderListener = ProviderAccessor.getServerEventStore()

        // JvmName avoids a clash with getServerPlaylistStore() above. serverManager below does the
        // same against getServerManager().
        val serverPlaylistStore: ServerProviderMgr
            @JvmName("serverPlaylistStoreProperty") get() = ProviderAccessor.getServerPlaylistStore()

        fun getServerManager(): ServerProviderMgr = ProviderAccessor.getServerPlaylistStore()

        /** The server provider that holds the stored servers in memory. */
        fun getServerRepository(): ServerProvider = serverProvider

        // Returns the same manager object as getServerPlaylistStore, under another name.
        fun getEpgSettings(): ServerProviderMgr = ProviderAccessor.getServerPlaylistStore()

        val serverManager: ServerProviderListener
            @JvmName("serverManagerProperty") get() = ProviderAccessor.getServerEventStore()

        // Registers a server from content values and returns the id the playlist store gives back,
        // or -1 when nothing was registered. It goes on only when installer equals 1 and both name
        // and url are non-empty. Absent optional keys fall back to empty strings or 0. Any
        // exception during reading or registration is caught and logged, leaving -1.
        private fun insertServer(values: ContentValues): Long {
            var realInsertId = -1L
            try {
                // getAsInteger gives null for a missing key, so the null check below turns an
                // absent installer into a no-op with result -1.
                val installer = values.getAsInteger("installer")
                MClog.r(
                    "MOL-Provider",
                    "insertServer installer:$installer"
                )
                if (installer != null && installer == 1) {
                    // A missing server_type defaults to 8192, which matches neither branch of the
                    // when below. Such a call therefore registers nothing and returns -1.
                    val serverType = values.getAsInteger("server_type")
                        ?: 8192
                    val name = values.getAsString("name")
                    val url = values.getAsString("url")

                    // A missing name or url makes getAsString return null, and isNotEmpty on that
                    // null throws a NullPointerException. The outer catch logs it and the result
                    // stays -1.
                    if (name.isNotEmpty() && url.isNotEmpty()) {
                        // userId and password are passed on only in the 4096 branch. The 4097
                        // branch ignores them, as it also ignores the EPG mode and the update
                        // interval.
                        val userId = if (values.containsKey("user_id")) {
                            values.getAsString("user_id")
                        } else {
                            ""
                        }
                        val password = if (values.containsKey("password")) {
                            values.getAsString("password")
                        } else {
                            ""
                        }

                        val enable = if (values.containsKey("enable")) {
                            values.getAsInteger("enable")
                        } else {
                            0
                        }

                        // Minutes or other units are not checked here; the raw integer is handed
                        // to the store as given, and 0 when absent.
                        val epgOffset =
                            if (values.containsKey("epg_offset")) {
                                values.getAsInteger("epg_offset")
                            } else {
                                0
                            }

                        // epg_mode is read into useSimpleEpg, which is passed positionally to
                        // registerPortalEntityFromExternal right after epgOffset.
                        val useSimpleEpg = if (values.containsKey("epg_mode")) {
                            values.getAsInteger("epg_mode")
                        } else {
                            0
                        }

                        // Read as a Long, unlike the other numeric options, and passed as the
                        // second-to-last argument to the portal registration.
                        val epgUpdateInterval =
                            if (values.containsKey("epg_update_interval")) {
                                values.getAsLong("epg_update_interval")
                            } else {
                                0L
                            }
                        when (serverType) {
                            // For server type 4097, up to five EPG URLs and a VOD URL (each empty
                            // when absent) go to registerPlayListEntityFromExternal. They are
                            // passed with name, url, offset and enable, and the id returned
                            // becomes the result.
                            4097 -> {
                                val vodUrl = if (values.containsKey("vod_url")) {
                                    values.getAsString("vod_url")
                                } else {
                                    ""
                                }
                                val epgUrl1 = if (values.containsKey("epg_url1")) {
                                    values.getAsString("epg_url1")
                                } else {
                                    ""
                                }
                                val epgUrl2 = if (values.containsKey("epg_url2")) {
                                    values.getAsString("epg_url2")
                                } else {
                                    ""
                                }
                                val epgUrl3 = if (values.containsKey("epg_url3")) {
                                    values.getAsString("epg_url3")
                                } else {
                                    ""
                                }
                                val epgUrl4 = if (values.containsKey("epg_url4")) {
                                    values.getAsString("epg_url4")
                                } else {
                                    ""
                                }
                                val epgUrl5 = if (values.containsKey("epg_url5")) {
                                    values.getAsString("epg_url5")
                                } else {
                                    ""
                                }
                                realInsertId = ProviderAccessor.getServerPlaylistStore().registerPlayListEntityFromExternal(
                                    name, url,
                                    epgOffset,
                                    vodUrl, epgUrl1, epgUrl2, epgUrl3, epgUrl4, epgUrl5, enable
                                )
                            }

                            // For server type 4096, device identity comes from the values or, when
                            // a key is absent, from SystemUtils. The whole record then goes to
                            // registerPortalEntityFromExternal.
                            4096 -> {
                                val mac = if (values.containsKey("mac")) {
                                    values.getAsString("mac")
                                } else {
                                    SystemUtils.getMacAddress()
                                }
                                val sn = if (values.containsKey("sn")) {
                                    values.getAsString("sn")
                                } else {
                                    SystemUtils.getSerial()
                                }
                                var deviceId1 = ""
                                var deviceId2 = ""
                                // Device ids are derived only when both mac and sn are non-empty,
                                // and only the first two entries of the returned array are used.
                                // For example, a given mac with an sn that resolves to an empty
                                // string leaves both deviceId1 and deviceId2 as empty strings.
                                if (mac.isNotEmpty() && sn.isNotEmpty()) {
                                    val deviceIds = StkApi.StkUtils.getDeviceIds(mac, sn)
                                    deviceId1 = deviceIds[0]
                                    deviceId2 = deviceIds[1]
                                }

                                // The default user-agent strings apply only when the key is
                                // missing. A key that is present is taken exactly as given, even
                                // if empty.
                                val playUserAgent =
                                    if (values.containsKey("play_user_agent")) {
                                        values.getAsString("play_user_agent")
                                    } else {
                                        "Lavf/56.40.101"
                                    }
                                val apiUserAgent =
                                    if (values.containsKey("api_user_agent")) {
                                        values.getAsString("api_user_agent")
                                    } else {
                                        "Mozilla/5.0 (QtEmbedded; U; Linux; C) AppleWebKit/533.3 (KHTML, like Gecko) MAG200 stbapp ver: 4 rev: 2738 Mobile Safari/533.3"
                                    }

                                val loginRequired =
                                    if (values.containsKey("login_required")) {
                                        values.getAsInteger("login_required")
                                    } else
                                        0

                                // The trailing 0 is a fixed argument passed after
                                // epgUpdateInterval. The id returned here becomes the result.
                                realInsertId =
                                    ProviderAccessor.getServerPlaylistStore().registerPortalEntityFromExternal(
                                        name, url, userId, password,
                                        epgOffset, useSimpleEpg, mac, sn, deviceId1, deviceId2,
                                        playUserAgent, apiUserAgent, loginRequired, enable,
                                        epgUpdateInterval, 0
                                    )

                            }
                        }
                    }
                }
            } catch (e: Exception) {
                // Catches any Exception, so malformed values do not escape to the resolver caller.
                // The log line below then reports -1.
                e.printStackTrace()
                MClog.e("MOL-Provider", "insertServer exception e:$e")
            }
            MClog.r(
                "MOL-Provider",
                "insertServer realInsertId:$realInsertId"
            )
            return realInsertId
        }
    }

    /**
     * Order matters here. instance and the root paths must be set before the databases are built
     * from them. The ServerProvider must have every listener list and relay assigned before
     * initializeServers is launched, so that the coroutine started last sees a fully wired
     * instance.
     */
    override fun onCreate(): Boolean {
        Log.v("MOL-Provider", "onCreate")
        // The !! throws if the provider has no context. The same non-null context is then reused
        // for every builder below.
        instance = context!!
        MClog.initWithCrashlytics(
            1,
            "[MOL-Provider]",
            false
        )

        // Interpolating dataDir, a File, yields its absolute path, so both roots are absolute
        // directories inside the app's private storage.
        DB_ROOT = "${context?.dataDir}/databases"
        FILE_ROOT = "${context?.dataDir}/files"

        val filesRoot = File(FILE_ROOT)
        // mkdir creates one level only, so the files root is created before its download
        // subdirectory. Neither result is checked.
        if (!filesRoot.exists()) {
            filesRoot.mkdir()
        }

        val downloadDirPath = "$FILE_ROOT/download"
        val downloadDir = File(downloadDirPath)
        if (!downloadDir.exists()) {
            // 디렉토리가 없으면 생성
            downloadDir.mkdir()
        }

        Log.v("MOL-Provider", "onCreate db path:$DB_ROOT")
        Log.v("MOL-Provider", "onCreate file path:$FILE_ROOT")

        // Room receives an absolute path as the database name, so each file lands in DB_ROOT. The
        // listed migrations let Room open files written with older schema versions.
        liveDb = Room.databaseBuilder(
            context!!,
            LiveDatabase::class.java,
            "${DB_ROOT}/live.db"
        ).addMigrations(LiveDatabase.MIGRATION_1_2)
            .build()

        vodDb = Room.databaseBuilder(
            context!!,
            VodDatabase::class.java,
            "${DB_ROOT}/vod.db"
        ).addMigrations(
            VodDatabase.migration1To2,
            VodDatabase.migration2To3
        )
            .build()

        galveNia = Room.databaseBuilder(
            context!!,
            EtcDatabase::class.java,
            "${DB_ROOT}/etc.db"
        ).addMigrations(
            EtcDatabase.MIGRATION_1_2,
            EtcDatabase.MIGRATION_2_3
        )
            .build()

        // The EPG database is built through its own factory. ProviderAccessor.initEpgDb can later
        // replace this handle with a fresh one.
        epgDb = EpgDatabase.Factory.build(context!!, DB_ROOT)

        sportsFavDb = Room.databaseBuilder(
            context!!, SportsFavDatabase::class.java, "${DB_ROOT}/sports_fav.db"
        ).addMigrations(SportsFavDatabase.MIGRATION_1_2)
            .build()

        // A private preferences file named after the package, stored on PrefMgr for the rest of
        // the provider code to use.
        PrefMgr.pref = context!!.getSharedPreferences(
            "${context!!.packageName}_provider_preferences",
            Context.MODE_PRIVATE
        )

        // Kept in the private companion field so the store getters can reach it. The context is
        // also placed on a ServerProvider static field.
        val provider = ServerProvider()
        serverProvider = provider
        ServerProvider.providerContext = context!!
        // Each listener list is a CopyOnWriteArrayList, so listeners can be added or removed while
        // another thread iterates a snapshot of the list during a dispatch.
        provider.updateServerDataListeners = CopyOnWriteArrayList()
        provider.applyUpdatedServerDataListeners = CopyOnWriteArrayList()
        provider.removeServerListeners = CopyOnWriteArrayList()
        provider.providerInitListeners = CopyOnWriteArrayList()
        provider.liveUrlListeners = CopyOnWriteArrayList()
        provider.catchupEpgUrlListeners = CopyOnWriteArrayList()
        provider.shortEpgListeners = CopyOnWriteArrayList()
        provider.simpleEpgListeners = CopyOnWriteArrayList()
        provider.stkEpgWeekDateListeners = CopyOnWriteArrayList()
        provider.updateEpgListeners = CopyOnWriteArrayList()
        provider.stkVodContentsListeners = CopyOnWriteArrayList()
        provider.stkVodContentsFilterListeners = CopyOnWriteArrayList()
        provider.stkVodContentsSearchListeners = CopyOnWriteArrayList()
        provider.stkVodQualityListeners = CopyOnWriteArrayList()
        provider.vodPlayUrlListeners = CopyOnWriteArrayList()
        provider.stkVodEpisodeListeners = CopyOnWriteArrayList()
        provider.stkSeriesSeasonListeners = CopyOnWriteArrayList()
        provider.stkSeriesEpisodeListeners = CopyOnWriteArrayList()
        provider.stkVodSeasonListeners = CopyOnWriteArrayList()
        provider.stkVodEpisodeQualityListeners = CopyOnWriteArrayList()
        provider.xtcVodDetailListeners = CopyOnWriteArrayList()
        provider.zenlaNexStkUrlListeners = CopyOnWriteArrayList()
        provider.zenlaNexXtcUrlListeners = CopyOnWriteArrayList()
        provider.stkRefreshChannelListeners = CopyOnWriteArrayList()
        provider.applyUpdatedServerDataListeners = CopyOnWriteArrayList()
        provider.vodEpisodePlayUrlListeners = CopyOnWriteArrayList()
        provider.internalConnectListeners = CopyOnWriteArrayList()
        // Each relay, forwarder and adapter receives the provider itself, so it works on the lists
        // assigned just above.
        provider.zenlaNexStkUrlRelay = ZenlaNexStkUrlRelay(provider)
        provider.zenlaNexXtcUrlRelay = ZenlaNexXtcUrlRelay(provider)
        provider.epgUpdateListener = EpgUpdateRelay(provider)
        // updateEpgL and updateL refer to the same objects as epgUpdateListener and
        // serverUpdateRelay. The !! only unwraps values assigned on the line before.
        provider.updateEpgL = provider.epgUpdateListener!!
        provider.episodeQualityRelay = EpisodeQualityRelay(provider)
        provider.epgWeekDateForwarder = EpgWeekDateForwarder(provider)
        provider.applyUpdateRelay = ApplyUpdateRelay(provider)
        provider.liveUrlListenerRelay = LiveUrlListenerRelay(provider)
        provider.providerInitRelay = ProviderInitRelay(provider)
        provider.removeServerDispatcher = RemoveServerDispatcher(provider)
        provider.seasonListenerRelay = SeasonListenerRelay(provider)
        provider.seriesEpisodeForwarder = SeriesEpisodeForwarder(provider)
        provider.seriesSeasonForwarder = SeriesSeasonForwarder(provider)
        provider.serverCatchupEpgRelay = ServerCatchupEpgRelay(provider)
        provider.serverUpdateRelay = ServerUpdateRelay(provider)
        provider.updateL = provider.serverUpdateRelay!!
        provider.serverVodPlayUrlListener = ServerVodPlayUrlListener(provider)
        provider.shortEpgForwarder = ShortEpgForwarder(provider)
        provider.simpleEpgForwarder = SimpleEpgForwarder(provider)
        provider.stkRefreshRelay = StkRefreshRelay(provider)
        provider.vodContentsFilterListenerAdapter = VodContentsFilterListenerAdapter(provider)
        provider.vodContentsListenerAdapter = VodContentsListenerAdapter(provider)
        provider.vodEpisodeForwarder = VodEpisodeForwarder(provider)
        provider.vodPlayUrlDispatcher = VodPlayUrlDispatcher(provider)
        provider.vodQualityListenerAdapter = VodQualityListenerAdapter(provider)
        provider.vodSearchListenerAdapter = VodSearchListenerAdapter(provider)
        provider.xtcVodDetailRelay = XtcVodDetailRelay(provider)
        // Server initialization runs as a coroutine on the provider's scope, so onCreate returns
        // true without waiting for it to finish.
        provider.scope.launch {
            provider.initializeServers()
        }

        return true
    }

    /**
     * Only the server codes 1 and 2 produce a cursor. A code the matcher does not list falls to
     * the empty else branch, and null is returned.
     */
    override fun query(
        uri: Uri,
        projection: Array<out String>?,
        selection: String?,
        selectionArgs: Array<out String>?,
        sortOrder: String?
    ): Cursor? {
        var cursor: Cursor? = null

        val queryStr: String
        when (uriMatcher.match(uri)) {
            1, 2 -> {
                // Builds raw SQL for the server table: the projection is joined by commas (or *
                // when null), selection becomes WHERE and sortOrder becomes ORDER BY, each left
                // out when null or empty. For projection [id, name], selection "enable=?" and no
                // sort, the text is SELECT id,name FROM server WHERE enable=?. Code 2 builds the
                // same text, so no id from the URI is added.
                queryStr = StringBuilder()
                    .append("SELECT ${projection?.joinToString(separator = ",") ?: "*"}")
                    .append(" FROM server")
                    .append(if (selection.isNullOrEmpty()) "" else " WHERE $selection")
                    .append(if (sortOrder.isNullOrEmpty()) "" else " ORDER BY $sortOrder")
                    .toString()

                MClog.r("MOL-Provider", "getEtcServerList query:$queryStr")
                // SimpleSQLiteQuery binds selectionArgs to the ? placeholders in selection, in
                // order, and a null array binds nothing.
                cursor = galveNia.query(SimpleSQLiteQuery(queryStr, selectionArgs))
            }

            30 -> {
                throw NotImplementedError("An operation is not implemented: Not yet implemented")
            }

            31 -> {
                throw NotImplementedError("An operation is not implemented: Not yet implemented")
            }

            20 -> {
                throw NotImplementedError("An operation is not implemented: Not yet implemented")
            }

            21 -> {
                throw NotImplementedError("An operation is not implemented: Not yet implemented")
            }

            22 -> {
                throw NotImplementedError("An operation is not implemented: Not yet implemented")
            }

            23 -> {
                throw NotImplementedError("An operation is not implemented: Not yet implemented")
            }

            18 -> {
                throw NotImplementedError("An operation is not implemented: Not yet implemented")
            }

            19 -> {
                throw NotImplementedError("An operation is not implemented: Not yet implemented")
            }

            24 -> {
                throw NotImplementedError("An operation is not implemented: Not yet implemented")
            }

            26 -> {
                throw NotImplementedError("An operation is not implemented: Not yet implemented")
            }

            28 -> {
                throw NotImplementedError("An operation is not implemented: Not yet implemented")
            }

            25 -> {
                throw NotImplementedError("An operation is not implemented: Not yet implemented")
            }

            27 -> {
                throw NotImplementedError("An operation is not implemented: Not yet implemented")
            }

            29 -> {
                throw NotImplementedError("An operation is not implemented: Not yet implemented")
            }

            12 -> {
                throw NotImplementedError("An operation is not implemented: Not yet implemented")
            }

            14 -> {
                throw NotImplementedError("An operation is not implemented: Not yet implemented")
            }

            13 -> {
                throw NotImplementedError("An operation is not implemented: Not yet implemented")
            }

            15 -> {
                throw NotImplementedError("An operation is not implemented: Not yet implemented")
            }

            16 -> {
                throw NotImplementedError("An operation is not implemented: Not yet implemented")
            }

            10 -> {
                throw NotImplementedError("An operation is not implemented: Not yet implemented")
            }

            17 -> {
                throw NotImplementedError("An operation is not implemented: Not yet implemented")
            }

            11 -> {
                throw NotImplementedError("An operation is not implemented: Not yet implemented")
            }

            // /////////////////////////////////////////////////////////////////////////////////////
            // VOD Provider
            // /////////////////////////////////////////////////////////////////////////////////
            102 -> {
                throw NotImplementedError("An operation is not implemented: Not yet implemented")
            }

            103 -> {
                throw NotImplementedError("An operation is not implemented: Not yet implemented")
            }

            100 -> {
                throw NotImplementedError("An operation is not implemented: Not yet implemented")
            }

            101 -> {
                throw NotImplementedError("An operation is not implemented: Not yet implemented")
            }

            106 -> {
                throw NotImplementedError("An operation is not implemented: Not yet implemented")
            }

            107 -> {
                throw NotImplementedError("An operation is not implemented: Not yet implemented")
            }

            108 -> {
                throw NotImplementedError("An operation is not implemented: Not yet implemented")
            }

            109 -> {
                throw NotImplementedError("An operation is not implemented: Not yet implemented")
            }

            104 -> {
                throw NotImplementedError("An operation is not implemented: Not yet implemented")
            }

            105 -> {
                throw NotImplementedError("An operation is not implemented: Not yet implemented")
            }

            else -> {
            }
        }
        return cursor
    }

    /**
     * Codes 1 and 2 get Android dir and item MIME types for the server table. The other matched
     * codes return bare type names, and an unmatched URI returns null.
     */
    override fun getType(uri: Uri): String? {
        MClog.r("MOL-Provider", "getType uri:$uri")
        var pathType: String? = null
        when (uriMatcher.match(uri)) {
            1 -> {
                pathType = "vnd.android.cursor.dir/vnd.tv.solvinia.mol3.real.provider.server"
            }

            2 -> {
                pathType = "vnd.android.cursor.item/vnd.tv.solvinia.mol3.real.provider.server"
            }

            30-> {
                pathType = "mol_live_history_list"

            }
            31-> {
                pathType = "mol_live_history"

            }
            20-> {
                pathType = "mol_live_favorite_channel_list"

            }
            21-> {
                pathType = "mol_live_favorite_channel"

            }
            22-> {
                pathType = "mol_live_favorite_group_list"

            }
            23-> {
                pathType = "mol_live_favorite_group"

            }
            18-> {
                pathType = "mol_live_fav_edit_history_list"

            }
            19-> {
                pathType = "mol_live_fav_edit_history"

            }
            24-> {
                pathType = "mol_live_group_opt_hidden_list"

            }
            26-> {
                pathType = "mol_live_group_opt_lock_list"

            }
            28-> {
                pathType = "mol_live_group_opt_pin_group_list"

            }
            25-> {
                pathType = "mol_live_group_opt_hidden"

            }
            27-> {
                pathType = "mol_live_group_opt_lock"

            }
            29-> {
                pathType = "mol_live_group_opt_pin_group"

            }
            12-> {
                pathType = "mol_live_channel_opt_hidden_list"

            }
            14-> {
                pathType = "mol_live_channel_opt_lock_list"

            }
            13-> {
                pathType = "mol_live_channel_opt_hidden"

            }
            15-> {
                pathType = "mol_live_channel_opt_lock"

            }
            16-> {
                pathType = "mol_live_channel_opt_subtitle_list"

            }
            10-> {
                pathType = "mol_live_channel_opt_audio_list"

            }
            17-> {
                pathType = "mol_live_channel_opt_subtitle"

            }
            11-> {
                pathType = "mol_live_channel_opt_audio"

            }


            //////////////////////////////////////////////////////////////////////////////////////
            // VOD Provider
            //////////////////////////////////////////////////////////////////////////////////////
            102-> {
                pathType = "mol_vod_history_list"

            }
            103-> {
                pathType = "mol_vod_history"

            }
            100-> {
                pathType = "mol_vod_favorite_list"

            }
            101-> {
                pathType = "mol_vod_favorite"

            }
            106-> {
                pathType = "mol_vod_opt_group_list"

            }
            107-> {
                pathType = "mol_vod_opt_group"

            }
            108-> {
                pathType = "mol_vod_opt_pin_group_list"

            }
            109-> {
                pathType = "mol_vod_opt_pin_group"

            }
            104-> {
                pathType = "mol_vod_opt_content_list"

            }
            105-> {
                pathType = "mol_vod_opt_content"

            }
        }
        return pathType
    }


    /**
     * Only the server list URI (code 1) inserts anything. The new id is appended to the given URI,
     * so id 5 on a .../server URI gives .../server/5. A result of -1 from insertServer, or null
     * values, yields null.
     */
    override fun insert(uri: Uri, values: ContentValues?): Uri? {
        Log.v("MOL-Provider", "insert path:${uri.path}")
        if (values == null)
            return null


        var retUri: Uri? = null
        when (uriMatcher.match(uri)) {
            1 -> {
                val realInsertId = insertServer(values)
                if (realInsertId >= 0) retUri = ContentUris.withAppendedId(uri, realInsertId)
            }

            else -> {
            }
        }

        return retUri
    }

    /**
     * Deletes nothing and reports zero affected rows for any URI.
     */
    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String>?): Int {
        MClog.r("MOL-Provider", "delete")
        return 0
    }

    /**
     * Updates nothing and reports zero affected rows for any URI.
     */
    override fun update(
        uri: Uri,
        values: ContentValues?,
        selection: String?,
        selectionArgs: Array<out String>?
    ): Int {
        MClog.r("MOL-Provider", "update")
        return 0
    }

    /**
     * This overload with extras behaves like the insert above and ignores the Bundle.
     */
    override fun insert(uri: Uri, values: ContentValues?, extras: Bundle?): Uri? {
        Log.v("MOL-Provider", "insert")
        if (values == null)
            return null

        var retUri: Uri? = null
        when (uriMatcher.match(uri)) {
            1 -> {
                val realInsertId = insertServer(values)
                if (realInsertId >= 0) retUri = ContentUris.withAppendedId(uri, realInsertId)
            }

            else -> {
            }
        }

        return retUri
    }

    class QueryHelper
}
