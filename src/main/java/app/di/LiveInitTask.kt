/*
 * Starts live TV in two stages selected by mode. Mode 0 recovers the stored installer version,
 * reads the installer config file, applies a newer installer preset to preferences and the server
 * store, then loads tuner and OTT channels into LiveManager.Holder.INSTANCE. At the end it posts a
 * new task with mode 1 to the service's main looper. Mode 1 marks the app and service as loaded,
 * registers ServerDataApplier's listeners, creates the player, makes sure favorite groups exist
 * and handles the pending intent. Both stages work on the same LiveManager singleton and the
 * installer shared preferences file.
 */
package app.di

import android.content.Context
import android.os.Handler
import android.text.TextUtils
import app.channel.state.ServerRefreshWrapper
import app.channel.state.ServerStores
import app.channel.state.ServerWrapper
import app.config.installer.InstallerConfig
import app.config.installer.InstallerManager
import app.live.group.TnServer
import app.live2.ChannelType
import app.live2.LiveLog
import app.live3.ServerGroupsCallback
import app.live3.LiveManager
import app.prefs.Preferences
import app.screen.Logger2
import app.screen.ScreenMgr
import app.tracks.TrackManager
import app.tuner.TunerManager
import channel.group.FavGroup
import java.io.File
import java.lang.ref.WeakReference
import java.util.Locale
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.launch
import live.db.coroutines.DeleteFavGroupNChannelsCoroutine
import live.db.coroutines.LiveDbMgr
import org.json.JSONException
import org.json.JSONObject
import serverdata.ServerDataApplier
import tv.solvinia.mol3.MolService
import tv.solvinia.mol3.MyTvOnlineApp
import tv.solvinia.mol3.common.util.AppLifeCycleObserver
import tv.solvinia.mol3.quaveBex.QuaveBexManager
import tv.solvinia.mol3.real3.R
import tv.solvinia.molprovider.module.db.MolProvider
import tv.solvinia.molprovider.module.db.etc.server.ServerEntity

/**
 * mode 0 runs the loading stage; any other value runs the completion branch, and the loading stage
 * schedules that branch itself with mode 1.
 */
class LiveInitTask(
    val binder: MolService.ServiceBinder,
    val mode: Int,
) : Runnable {
    override fun run() {
        val radio = ChannelType.RADIO
        val tv = ChannelType.TV
        when (mode) {
            0 -> {
                val liveManager = LiveManager.Holder.INSTANCE
                val service = binder.service
                Logger2.logInfo("LiveMgr", "init - " + Thread.currentThread())
                // The session store, data cleaner and lock controller are set up first, because
                // dataCleaner is used further down to reset server state.
                liveManager.sessionStore = TrackManager()
                liveManager.dataCleaner = liveManager.InvalidDataCleaner()
                liveManager.lockChannelController.init()

                val ottServerListener = liveManager.ottServerListener
                val serverListeners = ServerWrapper.replaceListeners
                // The contains check keeps ottServerListener from being registered twice if mode 0
                // runs more than once in a process.
                if (!serverListeners.contains(ottServerListener)) {
                    serverListeners.add(ottServerListener)
                }

                val installerManager = InstallerManager.getInstance()
                val sharedPrefs = service.getSharedPreferences(
                    InstallerManager.sharedPrefName,
                    Context.MODE_PRIVATE
                )
                // Set invalid pref file highest version as installer version
                var currentVersion: String? =
                    sharedPrefs.getString("PREF_KEY_INSTALLER_VERSION", null)
                // The scan runs only when the current installer prefs file has no version. It
                // looks in the app's shared_prefs directory for files whose names contain
                // SHARED_PREF_NAME_INSTALLER.
                if (currentVersion == null) {
                    val destDir = File(service.applicationInfo.dataDir + "/shared_prefs")
                    if (destDir.exists()) {
                        for (file in destDir.listFiles()!!) {
                            if (file.name.contains("SHARED_PREF_NAME_INSTALLER")) {
                                // getSharedPreferences takes the file name without its .xml
                                // extension, so the extension is removed before the file is
                                // opened.
                                val prefName = file.name.replace(".xml", "")
                                val tempVersion = service.getSharedPreferences(
                                    prefName, Context.MODE_PRIVATE
                                ).getString("PREF_KEY_INSTALLER_VERSION", null)
                                Logger2.logInfo(
                                    "InstallerManager",
                                    "getInvalidFilesHighestVersion - temp pref name: " + prefName + ", tempVersion: " + tempVersion
                                )
                                // The first file found seeds currentVersion. A later file replaces
                                // it whenever InstallerManager.isHigherVersion(currentVersion,
                                // tempVersion) holds.
                                if (currentVersion == null
                                    || InstallerManager.isHigherVersion(currentVersion, tempVersion)
                                ) {
                                    currentVersion = tempVersion
                                }
                                // Each matching file is deleted after it is read, whether or not
                                // its version was kept, so later runs of this scan no longer find
                                // it.
                                file.delete()
                            }
                        }
                    }
                    Logger2.logInfo(
                        "InstallerManager",
                        "init - invalid pref files highest version: " + currentVersion
                    )
                    // The recovered version is saved only when it is non-null; if no file yielded
                    // a version, the key stays unset.
                    if (currentVersion != null) {
                        sharedPrefs.edit()
                            .putString("PREF_KEY_INSTALLER_VERSION", currentVersion)
                            .apply()
                    }
                }

                val configPath = InstallerManager.configPath
                val versionFile = File(configPath)
                // Holds header.version_config only when isHigherVersion says it is newer than
                // currentVersion. It is null when the file is missing, the version is not newer or
                // the JSON fails to parse, and only a non-null value triggers the preset block
                // below.
                val addressealerVersion: String? = if (versionFile.exists()) {
                    try {
                        JSONObject(InstallerManager.readFileToString(versionFile))
                            .getJSONObject("header").getString("version_config")
                            .let { newVersion ->
                                if (InstallerManager.isHigherVersion(currentVersion, newVersion)) newVersion else null
                            }
                    } catch (e: JSONException) {
                        Logger2.logInfo("InstallerManager", "hasNewInstallerVersion - JSONException")
                        e.printStackTrace()
                        null
                    }
                } else {
                    null
                }

                val configFile = File(configPath)
                if (configFile.exists()) {
                    try {
                        // Both reads share one try block. If config_mol parses but config_system
                        // or master_pin is missing, config is already replaced and currentLabel
                        // keeps its old value.
                        JSONObject(InstallerManager.readFileToString(configFile)).let {
                            installerManager.config = InstallerConfig(it.getJSONObject("config_mol"))
                        }
                        JSONObject(InstallerManager.readFileToString(configFile)).getJSONObject(
                            "config_system"
                        ).getString("master_pin").let {
                            // The PIN is kept only when it has exactly four characters, all
                            // digits, and is not 0000. For example, 1234 is kept, while 12a4,
                            // 12345 and 0000 all become null.
                            installerManager.currentLabel =
                                if (it.length != 4 || !TextUtils.isDigitsOnly(it) || it == "0000") null else it
                        }
                    } catch (e2: JSONException) {
                        Logger2.logInfo("InstallerManager", "init - JSONException")
                        e2.printStackTrace()
                    }
                }

                // The preset is applied only for a newer config version. If config is null, the
                // version is not saved, so the next run tries again.
                if (addressealerVersion != null) {
                    Logger2.logInfo(
                        "InstallerManager",
                        "InstallerManager- init - installer mode updated - " + currentVersion + " -> " + addressealerVersion
                    )
                    val config = installerManager.config
                    if (config != null) {
                        val settings = config.settings
                        Logger2.logInfo("InstallerManager", "setSettings - settings : " + settings)
                        Preferences.putInt(settings.osdTimeout, "pref_settings_osd_timeout")
                        Preferences.putString("pref_settings_player_buffer_time", settings.bufferTime)
                        // channelListStyle 0 maps to Normal, and any other value maps to Classic.
                        Preferences.putString(
                            "pref_settings_channel_list_style",
                            if (settings.channelListStyle == 0) "Normal" else "Classic"
                        )
                        val audioLanguage = settings.audioLanguage
                        if (audioLanguage != null && !audioLanguage.isEmpty()) {
                            val audioIndex = InstallerManager.getLanguageIndex(service, audioLanguage)
                            // A language index is stored only when the lookup returns zero or
                            // more; a negative index leaves the existing preference unchanged.
                            if (audioIndex >= 0) {
                                Preferences.putInt(audioIndex, "pref_settings_language_audio")
                            }
                        }
                        val subtitleLanguage = settings.subtitleLanguage
                        if (subtitleLanguage != null && !subtitleLanguage.isEmpty()) {
                            val subtitleIndex = InstallerManager.getSubtitleLanguageIndex(service, subtitleLanguage)
                            if (subtitleIndex >= 0) {
                                Preferences.putInt(subtitleIndex, "pref_settings_language_subtitle")
                            }
                        }
                        MolProvider.getServerPlaylistStore().setUpdateTimeOfDay(settings.autoUpdateIntervalPortal)
                        Preferences.putBoolean("pref_closed_caption", settings.closedCaptions)
                        Preferences.putBoolean("pref_settings_notification_toast_show", settings.notificationPopups)
                        Preferences.putInt(settings.colorTheme, "pref_settings_ui_colorscheme")

                        val portals = config.portals
                        Logger2.logInfo("InstallerManager", "setInstallerPortals - portals:" + portals)
                        val installerServers = ArrayList<ServerEntity>()
                        for (portal in portals.portals) {
                            val name = portal.name
                            var url = portal.url
                            if (!TextUtils.isEmpty(url)) {
                                val lowerUrl = url.lowercase(Locale.getDefault())
                                url = if (lowerUrl.startsWith("https")) {
                                    "https" + url.substring(5)
                                } else if (lowerUrl.startsWith("http")) {
                                    "http" + url.substring(4)
                                } else {
                                    "http://" + url
                                }
                            }
                            val locked = if (portal.loginRequired) 1 else 0
                            // Portals that require a log-in always get EPG mode 0, whatever mode
                            // the portal gives.
                            val position = if (locked != 0) 0 else portal.epgMode
                            val category = portal.epgOffset
                            val description = portal.prefixMac
                            val updateHours = portal.epgUpdateIntervalHour
                            var updateInterval = updateHours.toLong()
                            // Positive hours are converted to milliseconds, so 6 becomes
                            // 21,600,000. Zero or negative values pass through unchanged, so 0
                            // stays 0 and -1 stays -1.
                            if (updateHours > 0) {
                                updateInterval *= 3600000L
                            }
                            // Portals are stored with server type 4096 and playlists with type
                            // 4097 below; the invalid-server check relies on these two types.
                            val entity = ServerEntity(
                                -1, 4096, 0, name, url, "", "", category, description ?: "", "", "",
                                "", "", "", 1, position, 1, "", "", 1, -1, locked, "", "", "", "", "", "",
                                updateInterval, 0
                            )
                            installerServers.add(entity)
                        }
                        // The preset's playlists (at most five, absent when their section failed
                        // to parse) join the portals as installer M3U sources, their XMLTV URL as
                        // the first EPG URL.
                        val playlists = config.playlists
                        Logger2.logInfo("InstallerManager", "setInstallerPlaylists - playlists:" + playlists)
                        if (playlists != null) {
                            for (playlist in playlists.playlists) {
                                // Each playlist gets a fixed update interval of 86,400,000 ms,
                                // which is 24 hours.
                                installerServers.add(
                                    ServerEntity(
                                        -1, 4097, 0, playlist.name, playlist.url, "", "", 0, "", "", "",
                                        "", "", "", 1, 0, 1, "", "", 1, -1, 0, "", playlist.xmltvUrl, "", "", "", "",
                                        86400000L, 0
                                    )
                                )
                            }
                        }
                        // The full server list is read before setInstallerServer replaces the
                        // installer servers, so old installer servers whose ids are gone can still
                        // be found and reset below.
                        val allServerEntity = MolProvider.getServerPlaylistStore().getAllServerEntity()
                        val serverList = MolProvider.getServerStore().setInstallerServer(installerServers).serverList
                        // Every server that is not one of the installer's current portals or
                        // playlists loses its history
                        for (entity in allServerEntity) {
                            // Servers of any type other than 4096 and 4097 are always invalid
                            // here. Type 4096 and 4097 servers survive only if their id is still
                            // in the updated list.
                            val invalid = if (entity.serverType == 4096 || entity.serverType == 4097) {
                                serverList.none { it.id == entity.id }
                            } else {
                                true
                            }
                            if (invalid) {
                                Logger2.logInfo(
                                    "InstallerManager",
                                    "setInstallerPortals - invalid server - id:" + entity.id + ", type:" +
                                        entity.serverType + ", name:" + entity.name
                                )
                                liveManager.dataCleaner.updateServerState(entity.id, true)
                            }
                        }
                        // Channel caches are cleared after the server set has changed.
                        QuaveBexManager.resetChannelCaches()
                        // When there was no earlier installer version, a lazily started job that
                        // deletes favorite groups and channels is passed to LiveDbMgr.enqueueJob
                        // instead of running here.
                        if (currentVersion == null || currentVersion.isEmpty()) {
                            LiveDbMgr.enqueueJob(
                                LiveDbMgr.scope.launch(start = CoroutineStart.LAZY) {
                                    DeleteFavGroupNChannelsCoroutine()()
                                }
                            )
                        }
                        // The new version is saved only after every setting and server has been
                        // applied. If an exception is thrown earlier, the old version stays, and
                        // the preset is applied again on the next run.
                        sharedPrefs.edit().putString(
                            "PREF_KEY_INSTALLER_VERSION", addressealerVersion
                        ).apply()
                    } else {
                        Logger2.logInfo("InstallerManager", "InstallerManagerinit failed")
                    }
                }

                val tunerChannels = LiveManager.toTunerChannels(TunerManager.getChannels())
                val channelMgr = liveManager.channelMgr
                LiveLog.info("ChannelMgr", "init")
                val startTime = System.currentTimeMillis()
                val tunerImpl = channelMgr.tunerGroups
                val tunerServerEntity = MolProvider.getServerPlaylistStore().getTunerServerEntity()
                val tunerServer: TnServer?
                if (tunerServerEntity != null) {
                    val tunerOptions = tunerServerEntity.tunerOptions
                    require(tunerOptions.isNotEmpty())
                    val tunerLastScannedData = tunerServerEntity.tunerLastScannedData
                    require(tunerLastScannedData.isNotEmpty())
                    val options = tunerOptions.split("__")
                    tunerServer = TnServer(
                        tunerServerEntity.name,
                        options[0].toInt(),
                        options[1].toInt(),
                        options.getOrNull(2)?.toBoolean() ?: false,
                        tunerLastScannedData.toLong()
                    )
                } else {
                    tunerServer = null
                }
                // Without a stored tuner server, the tuner listeners get onComplete only when
                // TunerManager returned channels; with no channels, nothing is notified.
                if (tunerServer == null) {
                    if (!tunerChannels.isEmpty()) {
                        for (listener in tunerImpl.listeners) {
                            listener?.onComplete()
                        }
                    }
                } else {
                    tunerServer.initGroups()
                    tunerImpl.groupStore = tunerServer
                    tunerImpl.loadChannels(tunerChannels)
                }
                LiveLog.debug(
                    "ChannelMgrTunerImpl",
                    "init - tuner tv group: " + tunerImpl.groupStore?.getFirstGroup(tv) +
                        ", tuner radio group: " + tunerImpl.groupStore?.getFirstGroup(radio)
                )
                // OTT servers are initialised before favorites are loaded, and the pinned state is
                // refreshed from the same servers list that is synced below.
                val ottChannelMgr = channelMgr.ottServers
                ottChannelMgr.init(null)
                val loadCallback = ServerGroupsCallback(channelMgr)
                val serverGroupMgr = channelMgr.customServer
                serverGroupMgr.loadFavorites(loadCallback)
                val servers = ottChannelMgr.servers
                serverGroupMgr.pinnedState.refresh(servers)
                val loadedTunerServer = tunerImpl.groupStore
                if (loadedTunerServer != null) {
                    ServerStores.serverSync.sync(loadedTunerServer)
                }
                // Channel listeners are told about the update after the tuner store is synced and
                // before the enabled OTT servers are synced.
                for (listener in channelMgr.listeners) {
                    listener.onUpdated()
                }
                for (server in servers) {
                    if (server.enabled) {
                        ServerStores.serverSync.sync(server)
                    }
                }
                LiveLog.info(
                    "ChannelMgr",
                    "DEBUG_PROCESSED_TIME - init end - " + (System.currentTimeMillis() - startTime) + "ms"
                )
                // Blocked updated server data is applied only when the playlist store reports that
                // it is ready.
                if (MolProvider.getServerPlaylistStore().isReadyToApplyUpdatedData()) {
                    liveManager.applyServerData(MolProvider.getServerStore().applyBlockedUpdatedServerData())
                }
                Logger2.logInfo(
                    "LiveMgr",
                    "init - has tv channels: " + channelMgr.isStreamAvailable(tv) + ", has radio channels: " + channelMgr.isStreamAvailable(radio)
                )
                // Channel loading and updates start only when TV or radio streams exist. If a
                // tuner store exists but holds no TV or radio channels, server id 65535 is reset
                // first.
                if (channelMgr.isStreamAvailable(tv) || channelMgr.isStreamAvailable(radio)) {
                    val tuner = channelMgr.tunerGroups
                    if (tuner.groupStore != null && !tuner.hasChannels(tv) && !tuner.hasChannels(radio)) {
                        Logger2.logInfo("LiveMgr", "init - clear tuner server histories")
                        liveManager.dataCleaner.updateServerState(65535, true)
                    }
                    liveManager.onChannelsLoaded()
                    liveManager.startUpdates()
                }
                liveManager.mainHandler.post(androidx.activity.PostedAction(liveManager, 26))
                // A new Handler on the service's main looper runs the mode 1 stage on that looper
                // after this stage has finished.
                Handler(service.mainLooper).post(LiveInitTask(binder, 1))
            }
            else -> {
                Logger2.logInfo("MolService", "onChannelLoaded")
                MyTvOnlineApp.initialized = true
                val service = binder.service
                service.channelLoaded = true
                val applier = ServerDataApplier.getInstance()
                // The applier holds the service only through a WeakReference, so this registration
                // does not keep the service alive on its own.
                applier.weakContext = WeakReference(service)
                AppLifeCycleObserver.addListener(applier.lifecycleListener)
                ScreenMgr.instance.addListener(applier.screenListener)
                ServerRefreshWrapper.addCallback(applier.refreshListener)
                val liveManager = LiveManager.Holder.INSTANCE
                // The player is made here, on the main looper.
                liveManager.createPlayer(service)
                val favoriteName = service.getString(R.string.favorite)
                val favManager = liveManager.channelMgr.favorites
                // A default favorite group named by R.string.favorite is added separately for TV
                // and for radio, but only when that type has no groups yet.
                if (favManager.tvGroups.isEmpty()) {
                    favManager.addGroup(FavGroup(0, 0, favoriteName, tv))
                }
                if (favManager.radioGroups.isEmpty()) {
                    favManager.addGroup(FavGroup(0, 0, favoriteName, radio))
                }
                // The field is cleared before the intent is handled, so later reads of
                // pendingIntent do not see the same intent again.
                val intent = service.pendingIntent
                service.pendingIntent = null
                service.handleIntent(intent)
            }
        }
    }
}
