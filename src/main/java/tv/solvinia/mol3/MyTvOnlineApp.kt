/*
 * Application entry point that builds process-wide singletons in onCreate and tears down listeners
 * and players in onTerminate. onCreate works in a fixed order: logging, app starter and context,
 * notification database and watchlist, the HAL client, preferences, sports folder, sleep timer,
 * screen receiver, lifecycle observer, Crashlytics keys from system properties, Firebase and
 * Remote Config, storage receiver and storage checks, the default HTTPS socket factory, then usage
 * reporting. The companion holds static state that other screens read, chiefly the HAL client
 * queried by getDvbStatus and queryHalStatus. It also provides killSelf, which closes the task and
 * may force-stop the process.
 */
package tv.solvinia.mol3

import analytics.FirebaseInitAction
import analytics.FirebaseManager
import analytics.MolReporter
import analytics.RemoteConfigUpdateListener
import analytics.ReportStarter
import analytics.UsageTimerTask
import android.app.ActivityManager
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.PowerManager
import android.os.SystemProperties
import android.provider.Settings
import android.text.TextUtils
import android.util.Log
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.room.Room
import appcontext.AppContextManager
import epg2.EpgCache
import clog.ClogConfig
import com.google.firebase.crashlytics.FirebaseCrashlytics
import app.di.BaseApplication
import hal.DvbEntry
import app.live3.LiveManager
import logging.Clog
import app.notification.ui.NotificationMgr
import notify.NotificationServerUpdateListener
import app.prefs.Preferences
import app.channel.state.ChannelMappings
import app.channel.state.ServerRefreshWrapper
import app.channel.state.ServerWrapper
import app.molprovider.binder.AnHalClient
import alarm.support.SleepTimerManager
import sports.SportsCache
import startup.AppStarter
import watchlist.WatchlistMgr
import app.storage.StorageListener
import app.storage.StorageManager2
import app.storage.StorageReceiver
import app.tuner.TunerManager
import tv.solvinia.mol3.common.util.AppLifeCycleObserver
import tv.solvinia.mol3.notification.db.NotificationDatabase
import tv.solvinia.mol3.quaveBex.QuaveBexManager
import tv.solvinia.molprovider.module.db.MolProvider
import tv.solvinia.molprovider.module.server.listener.ApplyUpdatedServerDataListener
import tv.solvinia.molprovider.module.server.listener.RemoveServerListener
import tv.solvinia.molprovider.module.server.listener.ShortEpgListener
import tv.solvinia.molprovider.module.server.listener.SimpleEpgListener
import tv.solvinia.molprovider.module.server.listener.UpdateEpgListener
import tv.solvinia.molprovider.module.server.listener.UpdateServerDataListener
import tv.solvinia.molprovider.module.server.listener.stk.StkEpgWeekDateListener
import tv.solvinia.molprovider.util.SystemUtils
import app.screen.Logger2
import app.screen.ScreenMgr
import app.screen.ScreenReceiver
import app.screen.StorageUtils
import app.screen.SystemPropertyUtils
import java.io.File
import java.security.KeyManagementException
import java.security.KeyStore
import java.security.NoSuchAlgorithmException
import java.security.cert.X509Certificate
import java.util.Timer
import javax.net.ssl.HttpsURLConnection
import javax.net.ssl.SSLContext
import javax.net.ssl.TrustManager
import javax.net.ssl.TrustManagerFactory
import javax.net.ssl.X509TrustManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.Dispatchers

class MyTvOnlineApp : BaseApplication() {

    companion object {
        @JvmField
        var appFlag: Boolean = false

        /**
         * Set by initializeAnHal during onCreate; stays null if the AnHalClient constructor
         * throws, and dvbStack and queryHalStatus throw while it is null.
         */
        @JvmField
        var anHalClient: AnHalClient? = null

        /** Set once the core service has loaded the channels; until then screens go through the intro. */
        @JvmField
        var initialized: Boolean = false

        /** The HAL client made at start-up (anHalClient); throws if it was not made. */
        val dvbStack: AnHalClient
            get() = anHalClient!!

        /**
         * The HAL's DVB status (queryHalStatus), or -1 when no HAL client was made.
         */
        @JvmStatic
        fun getDvbStatus(): Int = if (anHalClient == null) -1 else queryHalStatus()

        /**
         * Sends the task back and removes it, releases the EPG store, unbinds the tuner and marks
         * LiveManager finishing, then looks for this package's process among the running processes
         * to decide whether to force-stop it.
         */
        @JvmStatic
        fun killSelf(activity: FragmentActivity) {
            Logger2.logInfo("MyTvOnlineApp", "killSelf acitivty")

            activity.moveTaskToBack(true)
            activity.finishAndRemoveTask()

            EpgCache.EpgAccessor.getStore().release()

            val tunerManager = TunerManager.instance
            tunerManager.unbind(activity)

            LiveManager.instance.setFinishing(true)

            val systemService = activity.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
            for (runningApp in systemService.runningAppProcesses) {
                if (runningApp.processName != activity.packageName) continue

                val flags = runningApp.flags
                // Only the first process named like the package is examined, since every branch
                // breaks. Flags 2 leaves it running, 4 force-stops it only when no home activity
                // belongs to it, and any other value force-stops it at once.
                if (flags == 2 || flags == 4) {
                    if (flags != 4) break

                    val intent = Intent(Intent.ACTION_MAIN, null)
                    intent.addCategory(Intent.CATEGORY_HOME)

                    // The process is left alive when it is the current home launcher
                    val match = activity.packageManager
                        .queryIntentActivities(intent, 0)
                        .any {
                            runningApp.processName == it.activityInfo.applicationInfo.packageName
                        }

                    if (match.not()) {
                        systemService.forceStopPackage(runningApp.processName)
                    }
                    break
                }
                else {
                    systemService.forceStopPackage(runningApp.processName)
                    break
                }
            }
        }

        /**
         * Sends query 9 and reads two DvbEntry results: when the first value is 0 the second is
         * returned, otherwise -1. For example, values 0 and 3 give 3, while 5 and 3 give -1.
         */
        @JvmStatic
        fun queryHalStatus(): Int {
            val result = anHalClient!!.query(9)
            return if ((result[0] as DvbEntry).value == 0) (result[1] as DvbEntry).value else -1
        }
    }

    /**
     * Assigned in onCreate; onTerminate reads its handler, so any access before onCreate throws
     * UninitializedPropertyAccessException.
     */
    lateinit var sleepTimerManager: SleepTimerManager
    var isEnabled: Boolean = false

    /** True once the live screen has shown its start-up reminders (the expiry notice) in this run. */
    var started: Boolean = false

    /**
     * Holds the single manager that onCreate passes to the TLS context installed as the default
     * HTTPS socket factory.
     */
    val trustManagers: Array<TrustManager> = arrayOf(TrustAllTrustManager())

    /**
     * Added to StorageManager2 in onCreate so each mount or unmount event rechecks timeshift and
     * record storage.
     */
    val storageListener = MediaMountListener()

    override fun onCreate() {
        super.onCreate()
        Logger2.logLevel = 1

        val clogConfig = ClogConfig()
        Clog.config = clogConfig
        clogConfig.printer = androidx.databinding.SystemLogPrinter(10, 0)
        clogConfig.level = 1
        clogConfig.tag = "[MOL-App]"
        // Clog is configured but disabled; the Log.d line below is fixed text and does not read
        // these values.
        clogConfig.enabled = false
        Log.d("Clog", "MODE_CONSOLE" + " [MOL-App] false null true")

        Logger2.logInfo("MyTvOnlineApp", "onCreate")

        AppStarter(this)

        val applicationContext = applicationContext
        synchronized(AppContextManager) {
            AppContextManager.instance = AppContextManager(applicationContext)
        }

        // Room builds lazily, so notification.db is opened on first use rather than here.
        NotificationMgr.db = Room.databaseBuilder(this, NotificationDatabase::class.java, "notification.db").build()
        WatchlistMgr.instance = WatchlistMgr(this)

        ServerRefreshWrapper.addCallback(NotificationServerUpdateListener(this))

        // Runs before anything can call getDvbStatus or dvbStack. Exceptions are caught inside, so
        // start-up continues when the HAL client throws.
        initializeAnHal()

        // Mode 0 is Context.MODE_PRIVATE; one editor is created here and shared through
        // Preferences.
        val sharedPreferences = getSharedPreferences("${packageName}_mol3_preferences", 0)
        Preferences.preference = sharedPreferences
        Preferences.editor = sharedPreferences.edit()

        SportsCache.assetManager = assets

        // The sports caches are kept in the provider's files root. mkdir creates only the last
        // level, so this relies on that root already existing.
        val molSportsPath = File(MolProvider.accessor.getFilesRootPath() + "/sports")
        if (molSportsPath.exists().not()) {
            molSportsPath.mkdir()
        }

        sleepTimerManager = SleepTimerManager(AppComponent())

        val screenMgr = ScreenMgr.instance
        // ScreenMgr is a shared singleton, so the receiver is created and registered only when
        // none is set yet.
        if (screenMgr.screenReceiver == null) {
            val powerManager = getSystemService(Context.POWER_SERVICE) as PowerManager
            // Seeded from isInteractive so the state is right before the first SCREEN_ON or
            // SCREEN_OFF broadcast; screenValid starts with the same value.
            screenMgr.screenOff = !powerManager.isInteractive
            screenMgr.screenValid = screenMgr.screenOff
            val receiver = ScreenReceiver(screenMgr)
            screenMgr.screenReceiver = receiver
            val filter = IntentFilter()
            filter.addAction("android.intent.action.SCREEN_ON")
            filter.addAction("android.intent.action.SCREEN_OFF")
            registerReceiver(receiver, filter)
        }

        // Observes the whole process lifecycle rather than one activity; onTerminate removes it
        // again.
        ProcessLifecycleOwner.get().lifecycle.addObserver(AppLifeCycleObserver)

        QuaveBexManager.context = this
        QuaveBexManager.isLowRamDevice = (getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager).isLowRamDevice

        var macAddress = SystemUtils.getMacAddress()
        SystemUtils.getSerial()
        // TextUtils.isEmpty also catches null, so a missing MAC becomes unknown and the non-null
        // assertion below holds.
        if (TextUtils.isEmpty(macAddress)) {
            macAddress = "unknown"
        }

        FirebaseCrashlytics.getInstance().let { crashlytics ->
            crashlytics.setUserId(macAddress!!)

            // On Android 12 or later the property is read under the ro.vendor prefix, otherwise
            // under ro.
            val prop = if (SystemPropertyUtils.isAndroid12OrLater()) {
                SystemProperties.get("ro.vendor.aloys.build.dvbstack.date", "0")
            } else {
                SystemProperties.get("ro.aloys.build.dvbstack.date", "0")
            }.let {
                // Values shorter than six characters, including the default 0, become an empty
                // key. Otherwise the first four, next two and remaining characters are split:
                // 12345678 under dd-MM-yyyy becomes 78-56-1234. With exactly six characters the
                // last part is empty.
                if (it.length < 6) ""
                else {
                    val strYear = it.substring(0, 4)
                    val strMonth = it.substring(4, 6)
                    val strDay = it.substring(6)

                    // Rearranged to the system date format when it is one of the known ones
                    val dateFormat = Settings.System.getString(contentResolver, Settings.System.DATE_FORMAT)
                    // Unmatched formats and an unset setting both keep the raw property text.
                    if (dateFormat != null) {
                        when (dateFormat) {
                            "yyyy-MM-dd" -> "$strYear-$strMonth-$strDay"
                            "dd-MM-yyyy" -> "$strDay-$strMonth-$strYear"
                            "MM-dd-yyyy" -> "$strMonth-$strDay-$strYear"
                            else -> it
                        }
                    }
                    else it
                }
            }
            crashlytics.setCustomKey("Build Date", prop)
            crashlytics.setCustomKey("System ID", SystemPropertyUtils.getLoaderSystemId("0x0"))

            val prop2 = if (SystemPropertyUtils.isAndroid12OrLater()) {
                SystemProperties.get("ro.vendor.aloys.build.dvbstack.version", "0x0")
            } else {
                SystemProperties.get("ro.aloys.build.dvbstack.version", "0x0")
            }.replace("0x", "")
            crashlytics.setCustomKey("Firmware Version", prop2)

            val prop3 = if (SystemPropertyUtils.isAndroid12OrLater()) {
                SystemProperties.get("ro.vendor.aloys.build.dvbstack.revision", "0")
            } else {
                SystemProperties.get("ro.aloys.build.dvbstack.revision", "0")
            }
            // Prefixed with r, so the default 0 is reported as r0.
            crashlytics.setCustomKey("Firmware Revision", "r${prop3}")
        }

        // Launched on the IO dispatcher; onCreate does not wait for it.
        CoroutineScope(Dispatchers.IO).launch(block = FirebaseInitAction(null))

        Logger2.logInfo("FirebaseMgr", "initRemoteConfig start")
        val remoteConfig = FirebaseManager.remoteConfig
        remoteConfig.setConfigSettingsAsync(FirebaseManager.remoteConfigSettings)
        Logger2.logInfo("FirebaseMgr", "initRemoteConfig fetchAndActivate")
        // fetchAndActivate is asynchronous, so its three listeners run after initRemoteConfig end
        // has been logged.
        remoteConfig.fetchAndActivate()
            .addOnCompleteListener(com.google.firebase.SharedCallback(7))
            .addOnFailureListener(com.google.firebase.SharedCallback(8))
            .addOnSuccessListener(com.google.firebase.SharedCallback(9))
        Logger2.logInfo("FirebaseMgr", "initRemoteConfig end")
        // Also receives real-time config changes pushed after the first fetch.
        remoteConfig.addOnConfigUpdateListener(RemoteConfigUpdateListener())

        StorageManager2.StorageInstance.instance.apply {
            context = this@MyTvOnlineApp
            // When the storage singleton already holds a receiver, only the log line runs and
            // nothing is registered twice.
            if (receiver != null) {
                Log.d("FStorageManager", "registerStorageReceiver already registered")
            } else {
                receiver = StorageReceiver(this)
                val filter = IntentFilter()
                filter.addAction("android.intent.action.MEDIA_MOUNTED")
                filter.addAction("android.intent.action.MEDIA_UNMOUNTED")
                // Media broadcasts carry a file data URI, so the filter needs this scheme or they
                // would not match.
                filter.addDataScheme("file")
                context.registerReceiver(receiver, filter)
            }
            // Refreshed before the listener is added and before the checks below read
            // storageInfos.
            updateVolumeInfoList(this@MyTvOnlineApp)
            addStorageListener(this@MyTvOnlineApp.storageListener)

            // A timeshift or record location is chosen here only when none is set, meaning its
            // path is empty; later changes arrive through MediaMountListener.
            if (StorageUtils.getTimeshiftSelection().path.isEmpty()) {
                StorageUtils.checkLocalTimeshiftStorage(storageInfos)
            }
            if (StorageUtils.getRecordSelection().path.isEmpty()) {
                StorageUtils.checkRecordStorage(storageInfos)
            }
        }

        // Replaces the process-wide default HTTPS socket factory, so later HttpsURLConnections
        // without their own factory check servers through TrustAllTrustManager. If setup throws,
        // only the stack trace is printed and the previous default stays.
        try {
            SSLContext.getInstance("TLS").apply {
                init(null, trustManagers, null)

                HttpsURLConnection.setDefaultSSLSocketFactory(socketFactory)
            }
        }
        catch (e2: KeyManagementException) {
            e2.printStackTrace()
        }
        catch (e2: NoSuchAlgorithmException) {
            e2.printStackTrace()
        }

        MolReporter.context = this
        // Runs UsageTimerTask at once and then every 60000 ms, one minute, on the Timer's own
        // thread.
        Timer("timer").schedule(UsageTimerTask(), 0L, 60000L)
        MolReporter.scope.launch(block = ReportStarter(null))
    }

    /**
     * Undoes what onCreate and the live screen registered: the lifecycle observer, the screen
     * receiver, server and EPG listeners, LiveManager sources and the live player with its
     * session, monitor and zapper.
     */
    override fun onTerminate() {
        super.onTerminate()
        Logger2.logInfo("MyTvOnlineApp", "onTerminate")

        ProcessLifecycleOwner.get().lifecycle.removeObserver(AppLifeCycleObserver)
        // A null token clears every pending callback and message on the sleep timer's handler.
        sleepTimerManager.handler.removeCallbacksAndMessages(null)

        val screenReceiver = ScreenMgr.instance.screenReceiver
        if (screenReceiver != null) {
            unregisterReceiver(screenReceiver)
        }

        val serverListManager = ChannelMappings.serverListManager
        val serverListener = serverListManager.serverListener
        // One object fills both listener roles, and the cast selects which unregisterListener
        // overload runs, so it is removed once per role. The casts throw ClassCastException if the
        // object lacks that interface; the update and EPG listeners below work the same way.
        MolProvider.serverManager.unregisterListener(serverListener as UpdateServerDataListener)
        MolProvider.serverManager.unregisterListener(serverListener as RemoveServerListener)
        MolProvider.serverManager.unregisterListener(serverListManager.secondaryListener)

        val updateListener = ChannelMappings.serverUpdateManager.updateListener
        MolProvider.serverManager.unregisterListener(updateListener)
        MolProvider.serverManager.unregisterListener(updateListener as ApplyUpdatedServerDataListener)

        val epgListener = ChannelMappings.epgManager.epgListener
        MolProvider.serverManager.unregisterListener(epgListener as UpdateEpgListener)
        MolProvider.serverManager.unregisterListener(epgListener as SimpleEpgListener)
        MolProvider.serverManager.unregisterListener(epgListener as StkEpgWeekDateListener)
        MolProvider.serverManager.unregisterListener(epgListener as ShortEpgListener)

        val liveManager = LiveManager.instance
        val dataSources = liveManager.dataSources
        dataSources.channelSource.listeners.remove(liveManager.channelSourceListener)
        dataSources.epgSource.listeners.remove(liveManager.epgSourceListener)
        ServerWrapper.replaceListeners.remove(liveManager.ottServerListener)
        val playbackController = liveManager.playbackController
        // The listener is removed before release, so the controller's release cannot call back
        // into LiveManager.
        playbackController.removeListener(liveManager.playbackListener)
        playbackController.release()

        val livePlayer = liveManager.livePlayer
        Logger2.logInfo("LiveExoPlayer", "release")
        val serviceBinding = livePlayer.serviceBinding
        // Unbinds only while a service is held and then clears it, so a second pass does not hit
        // unbindService's IllegalArgumentException for an unbound connection.
        if (serviceBinding.service != null) {
            applicationContext.unbindService(serviceBinding.connection)
            serviceBinding.service = null
        }
        livePlayer.playerManager.unregisterListener(livePlayer.playerListener)
        val session = livePlayer.playerCore.session
        // The owner's callback is cleared before the session is released, so release does not
        // report through it.
        session.owner.callback = null
        session.release()
        val statusMonitor = livePlayer.statusMonitor
        statusMonitor.handler.removeCallbacksAndMessages(null)
        statusMonitor.callback = null
        livePlayer.eventCallback = null
        Preferences.unregisterListener(livePlayer.prefsListener)
        // Uses the platform StorageManager, not StorageManager2.
        getSystemService(android.os.storage.StorageManager::class.java).unregisterListener(livePlayer.volumeStateListener)
        val zapper = livePlayer.zapper
        // Both targets are cleared before release, so the zapper keeps no references to them once
        // released.
        zapper.zapperListenerTarget = null
        zapper.playerListenerTarget = null
        zapper.release()
        livePlayer.handler.removeCallbacksAndMessages(null)

        Logger2.logInfo("LockChannelController", "release")
        Logger2.logInfo("FirebaseMgr", "release")
    }

    /**
     * The sleep timer's host: gives the timer tasks this application as their context.
     */
    inner class AppComponent : SleepTimerManager.SleepHost {
        @Suppress("ObjectPropertyName")
        val `this$0`: MyTvOnlineApp
            get() = this@MyTvOnlineApp
    }

    /**
     * Despite the name, every check is passed to the platform's default X509 trust manager, so
     * certificates are judged as the system would judge them.
     */
    class TrustAllTrustManager : X509TrustManager {
        private val delegate: X509TrustManager = platformTrustManager()

        private fun platformTrustManager(): X509TrustManager {
            val factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm())
            // A null KeyStore makes the factory use the system's default certificate store.
            factory.init(null as KeyStore?)
            // first throws NoSuchElementException if the factory yields no X509TrustManager.
            return factory.trustManagers.filterIsInstance<X509TrustManager>().first()
        }

        override fun checkClientTrusted(certificates: Array<X509Certificate?>?, authType: String?) {
            delegate.checkClientTrusted(certificates, authType)
        }

        override fun checkServerTrusted(certificates: Array<X509Certificate?>?, authType: String?) {
            delegate.checkServerTrusted(certificates, authType)
        }

        override fun getAcceptedIssuers(): Array<X509Certificate?> {
            // map copies the issuers into a new array of nullable entries.
            return delegate.acceptedIssuers.map { it }.toTypedArray()
        }
    }

    /**
     * Both events run the same checks, using the volume list passed with each event.
     */
    class MediaMountListener : StorageListener {
        override fun onMediaUnmounted(volumes: ArrayList<*>) {
            Logger2.logInfo("MyTvOnlineApp", "onMediaUnmounted")

            StorageUtils.checkLocalTimeshiftStorage(volumes)
            StorageUtils.checkRecordStorage(volumes)
        }

        override fun onMediaMounted(volumes: ArrayList<*>) {
            Logger2.logInfo("MyTvOnlineApp", "onMediaMounted")

            StorageUtils.checkLocalTimeshiftStorage(volumes)
            StorageUtils.checkRecordStorage(volumes)
        }
    }

    /**
     * If the AnHalClient constructor throws, anHalClient stays null and getDvbStatus returns -1.
     * If a later query throws, the client is kept and the exception is caught.
     */
    private fun initializeAnHal() {
        try {
            anHalClient = AnHalClient()
            queryHalStatus()
            val result = anHalClient!!.query(17)
            if ((result[0] as DvbEntry).value == 0) {
                val value = (result[1] as DvbEntry).value
            }
        } catch (e: Exception) {
        }
    }
}
