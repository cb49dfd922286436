/*
 * Runs a queue of notifications. onStartCommand turns each incoming Intent into one or more
 * NotificationEntity objects and appends them to the notifications list. A loop launched in
 * onCreate takes entries off the front and passes each to NotificationHelper.displayNotification
 * when PermissionUtils reports notification permission. Watchlist reminders (type 17) are built
 * from WatchlistMgr entries, and every other type is read from string extras by
 * buildNotificationEntity. onCreate also loads the two slide animations for the floating toast and
 * hands the service itself to the slide-out listener. The loop lives in a main-thread scope that
 * onDestroy cancels.
 */
package tv.solvinia.mol3.notification

import android.app.Service
import android.content.Intent
import android.os.Binder
import android.os.IBinder
import android.view.ViewGroup
import android.view.WindowManager
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.TextView
import app.datepattern.DatePattern
import app.notification.NotificationEntity
import app.notification.ui.HideViewJob
import app.notification.ui.ShowViewCoroutine
import app.notification.ui.SlideInListener
import app.notification.ui.SlideOutListener
import app.screen.AppUtils
import app.screen.Logger2
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import tv.solvinia.mol3.real3.R
import watchlist.WatchlistMgr

class NotificationService : Service() {

    companion object {
        private const val TAG = "NotificationService"

        const val DEFAULT_TYPE = 0
    }

    /**
     * Uses the Main dispatcher, so the polling loop and onStartCommand both run on the main thread
     * and never touch the notifications list at the same time. Cancelling this scope in onDestroy
     * ends the loop.
     */
    private val scope = CoroutineScope(Dispatchers.Main + Job())

    lateinit var windowManager: WindowManager

    /** The floating toast and its parts; ShowViewCoroutine builds them, HideViewJob slides them out. */
    lateinit var floatParam: WindowManager.LayoutParams
    lateinit var floatView: ViewGroup

    /** The toast's root view (floatView). */
    val rootView: ViewGroup
        get() = floatView

    lateinit var iconView: ImageView
    lateinit var titleView: TextView
    lateinit var contentView: TextView

    private lateinit var slideInAnimation: Animation
    lateinit var slideOutAni: Animation

    /**
     * Works as a FIFO queue: onStartCommand appends at the end and the loop in onCreate removes
     * index 0.
     */
    val notifications = ArrayList<NotificationEntity>()

    /**
     * Has no members, so binding gives a client a handle but nothing to call on it; onBind returns
     * a fresh instance for each bind.
     */
    inner class LocalBinder : Binder()

    override fun onCreate() {
        Logger2.logInfo(TAG, "onCreate")

        super.onCreate()

        windowManager = getSystemService(WINDOW_SERVICE) as WindowManager

        slideInAnimation = AnimationUtils.loadAnimation(this, R.anim.slide_in_notification_toast)
        slideOutAni = AnimationUtils.loadAnimation(this, R.anim.slide_out_notification_toast)
        val slideInListener = SlideInListener()
        slideInAnimation.setAnimationListener(slideInListener)
        val slideOutListener = SlideOutListener(this)
        slideOutAni.setAnimationListener(slideOutListener)

        // Takes queued notifications one by one, polling while the queue is empty.
        scope.launch {
            while (isActive) {
                val size = notifications.size
                // Removing at index 0 keeps arrival order. Several queued entries are handled back
                // to back, and the one-second delay applies only once the list is empty.
                val entity = if (size != 0) notifications.removeAt(0) else null
                if (entity == null) {
                    delay(1000)
                } else {
                    // The entry was already removed above, so without permission it is dropped
                    // rather than retried.
                    if (PermissionUtils.hasNotificationPermission(applicationContext)) {
                        NotificationHelper.displayNotification(applicationContext, entity)
                    }
                }
            }
        }
    }

    /** Shows [item] as the floating toast. */
    fun showViewCoroutine(item: NotificationEntity) {
        ShowViewCoroutine(this, item).show()
    }

    /** Slides the floating toast out. */
    fun hideViewJob() {
        HideViewJob(this).run()
    }

    override fun onDestroy() {
        Logger2.logInfo(TAG, "onDestroy")
        // Stops the polling loop; entries still queued are discarded with the service.
        scope.cancel(null)
        super.onDestroy()
    }

    override fun onBind(intent: Intent): IBinder {
        return LocalBinder()
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        Logger2.logInfo(TAG, "onStartCommand - $intent")

        // A null intent or a missing extra gives DEFAULT_TYPE, so that case goes to
        // buildNotificationEntity, which returns null for a null intent.
        val type = intent?.getIntExtra("notification_type", DEFAULT_TYPE) ?: DEFAULT_TYPE

        // 17: watchlist reminder
        if (type == 17) {
            // Type 17 requires the hash list extra and a WatchlistMgr instance, or this throws;
            // hashes that no longer resolve to an entry are skipped.
            val epgHashes = intent!!.getIntegerArrayListExtra("EXTRA_WATCHLIST_EPG_HASHES")!!
            for (epgHash in epgHashes) {
                val watchlistData = requireNotNull(WatchlistMgr.instance).findByHash(epgHash) ?: continue
                Logger2.logInfo(TAG, "addWatchlistNotification - $watchlistData")

                // The format is rebuilt for every hash. It combines "MMM" and "d" with the
                // builder's own hour and minute parts.
                val dateTimeFormatSkeleton = DatePattern.SkeletonBuilder(this).also {
                    it.skeletonBuilder.append("MMM").append("d")
                    it.appendHourFormat()
                    it.appendMinute()
                }.build()

                val channelData = watchlistData.channelData
                val uid = channelData.uid
                val serverId = uid.serverId
                val groupId = uid.groupId
                val channelId = uid.channelId
                val baseStartTime = watchlistData.epg.baseStartTime
                val baseEndTime = watchlistData.epg.baseEndTime
                // The request id joins the channel uid parts and the base times with underscores.
                // For example, server 1, group 2, channel 3, start 1000 and end 2000 give
                // "1_2_3_1000_2000".
                val rid = "${serverId}_${groupId}_${channelId}_${baseStartTime}_$baseEndTime"
                val packageName = this.packageName
                val createdTime = System.currentTimeMillis()
                // Arguments are positional, in the same order as in buildNotificationEntity: the
                // EPG description takes the slot that holds imagePath there, and serverName and
                // groupName take the next two. The message reads "[EPG name] <starting_on>
                // [channel name]", then the start and end times shifted by offsetMs, then the
                // guide text.
                val entity = NotificationEntity(
                    -1L,
                    packageName,
                    17,
                    rid,
                    getString(R.string.watchlist),
                    "["
                            + watchlistData.epg.name + "] "
                            + getString(R.string.starting_on)
                            + " [" + channelData.name + "]\n" +
                            dateTimeFormatSkeleton.format2(
                                watchlistData.epg.baseStartTime + watchlistData.epg.offsetMs
                            )
                            + " - " + dateTimeFormatSkeleton.format2(
                        watchlistData.epg.baseEndTime + watchlistData.epg.offsetMs
                    ) + "\n" +
                            getString(R.string.notification_watchlist_guide),
                    watchlistData.epg.description,
                    watchlistData.serverName,
                    watchlistData.groupName,
                    "",
                    "",
                    "",
                    "",
                    createdTime,
                    0
                )

                // Watchlist entries bypass the playType, rid and title check used on the other
                // path.
                notifications.add(entity)
            }
        } else {
            val entity = buildNotificationEntity(intent)
            if (entity != null) {
                // An entry is queued only when playType is non-zero and both rid and title are
                // non-empty; otherwise it is dropped silently.
                if ((entity.playType != 0) && (entity.rid.isNotEmpty()) && (entity.title.isNotEmpty())) {
                    notifications.add(entity)
                }
            }
        }

        // If the process is killed, the system does not recreate the service to redeliver intents,
        // so entries held in the in-memory list are gone.
        return START_NOT_STICKY
    }

    private fun buildNotificationEntity(intent: Intent?): NotificationEntity? {
        if (intent == null) return null
        val type = intent.getIntExtra("notification_type", DEFAULT_TYPE)

        // Every string extra falls back to an empty string except the sender package, which falls
        // back to this app's own package name.
        val packageSenderName =
            intent.getStringExtra("notification_package") ?: packageName
        val rid = intent.getStringExtra("notification_id") ?: ""
        var title = intent.getStringExtra("notification_title") ?: ""
        var playMessage = intent.getStringExtra("notification_msg") ?: ""
        val imagePath = intent.getStringExtra("notification_info") ?: ""
        var serverName = intent.getStringExtra("notification_additional_info") ?: ""
        val codVodType = intent.getStringExtra("notification_additional_info2") ?: ""
        val playSeasons = intent.getStringExtra("notification_additional_info3") ?: ""
        val playEpisodes = intent.getStringExtra("notification_additional_info4") ?: ""
        val playChannelNumber = intent.getStringExtra("notification_additional_info5") ?: ""
        val intentAction = intent.getStringExtra("notification_intent_action") ?: ""

        when (type) {
            // 10: message
            10 -> {
                // The incoming title becomes the format argument of message_from.
                title = getString(R.string.message_from, title)
            }

            // 100: software update
            100 -> {
                title = getString(R.string.software_update_available)
                playMessage = getString(R.string.notification_software_update_msg)
                val topActivity = AppUtils.getTopActivity(this)
                // topActivity may be null. A null package differs from packageName, so that case
                // is marked "no show" too.
                val topPackage = topActivity?.packageName

                Logger2.logInfo(TAG, "buildNotificationEntity topPkg: $topPackage")

                if (topPackage != packageName) {
                    // Marked as not to be shown while another app is on top.
                    serverName = "no show"
                }
            }
        }

        // Wall-clock milliseconds taken when the entity is built, not when the intent was sent.
        val createdTime = System.currentTimeMillis()

        return NotificationEntity(
            -1L,
            packageSenderName,
            type,
            rid,
            title,
            playMessage,
            imagePath,
            serverName,
            codVodType,
            playSeasons,
            playEpisodes,
            playChannelNumber,
            intentAction,
            createdTime,
            0
        )
    }
}
