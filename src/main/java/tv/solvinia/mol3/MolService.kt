package tv.solvinia.mol3

import android.app.Service
import android.content.Intent
import android.net.Uri
import android.os.Binder
import android.os.IBinder
import app.di.LiveInitTask
import app.filter.StreamIdentifier
import app.live3.LiveManager
import app.playback.RecordStatusReceiver
import app.prefs.Preferences
import app.screen.AppUtils
import app.screen.Logger2
import channel.group.Group
import tv.solvinia.mol3.alarm.AlarmItem
import tv.solvinia.mol3.live.channel.Channel
import tv.solvinia.mol3.onboarding.OnBoardingActivity
import tv.solvinia.mol3.vod.ui.StreamActivity
import tv.solvinia.mol3.vod.ui.dashboard.DashboardHostViewModel.Category2

/**
 * The core service. The first start loads installer settings and channels (LiveInitTask, mode 0,
 * on a worker thread; mode 1 then runs on the main looper and marks the app initialized). An
 * intent that arrives before the channels are loaded is kept in pendingIntent and handled once
 * loading ends; later intents are handled at once. Every start action ends on the live screen,
 * except a recent VOD item, which opens the VOD screen. Before the EULA is accepted, onboarding
 * opens instead of the live screen.
 */
class MolService : Service() {

    /** A request to start playback that the live screen picks up (live item, alarm, recent VOD). */
    interface ChannelStartListener

    /** Told of recording status requests. */
    interface RecordStatusListener : RecordStatusReceiver.RecordStatusCallback

    class ServiceBinder(@JvmField val service: MolService) : Binder()

    val binder = ServiceBinder(this)

    /** Set by LiveInitTask's second phase once the channels are loaded. */
    @JvmField
    var channelLoaded: Boolean = false

    /** The last start intent received while the channels were loading. */
    @JvmField
    var pendingIntent: Intent? = null

    private var initStarted = false

    /** Answers recording status requests while the service runs. */
    private var recordStatusReceiver: RecordStatusReceiver? = null

    override fun onCreate() {
        super.onCreate()
        Logger2.logInfo(TAG, "onCreate")
        recordStatusReceiver = RecordStatusReceiver(this, object : RecordStatusListener {})
    }

    override fun onDestroy() {
        recordStatusReceiver?.let { unregisterReceiver(it) }
        recordStatusReceiver = null
        super.onDestroy()
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        Logger2.logInfo(TAG, "onStartCommand - ${intent?.action}, channelLoaded: $channelLoaded")
        if (channelLoaded) {
            handleIntent(intent)
        } else {
            pendingIntent = intent
            if (!initStarted) {
                initStarted = true
                Thread(LiveInitTask(binder, 0), "MolService-init").start()
            }
        }
        return START_NOT_STICKY
    }

    override fun onBind(intent: Intent?): IBinder = binder

    /**
     * Acts on a start intent once the channels are loaded. A null intent opens the live screen on
     * the last channel.
     */
    fun handleIntent(intent: Intent?) {
        val action = intent?.action
        Logger2.logInfo(TAG, "handleIntent - $action")
        val extras = intent?.extras
        when (action) {
            ACTION_STARTED_BY_LIVE -> {
                selectChannel(
                    extras?.getString("EXTRA_LIVE_GROUP_UID"),
                    extras?.getString("EXTRA_LIVE_CHANNEL_UID")
                )
                startLive()
            }

            ACTION_STARTED_BY_RECENT_LIVE -> {
                selectChannel(extras?.getString("group_id"), extras?.getString("unique_channel_id"))
                startLive()
            }

            ACTION_STARTED_BY_RECENT_VOD -> {
                val vodIntent = Intent(this, StreamActivity::class.java)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                if (extras != null) {
                    vodIntent.putExtras(extras)
                    // A home-screen program names its stream (vod_unique_id, whose stream type
                    // picks the VOD screen) and its row: channel type 1 and 2 are the movie and
                    // series history rows, 3 and 4 the favourite rows.
                    extras.getString("vod_unique_id")?.let { identifier ->
                        vodIntent.putExtra("tv.solvinia.mol3.extra.EXTRA_RECENT_IDENTIFIER", identifier)
                        vodIntent.putExtra("tv.solvinia.mol3.extra.EXTRA_SELECTED_STREAM_TYPE",
                            StreamIdentifier(Uri.parse(identifier)).streamType.name)
                    }
                    when (extras.getInt("channel_type", -1)) {
                        1, 2 -> Category2.NamedCategory.HistoryCategory.key
                        3, 4 -> Category2.NamedCategory.FavoriteCategory.key
                        else -> null
                    }?.let { vodIntent.putExtra("tv.solvinia.mol3.extra.EXTRA_RECENT_CATEGORY", it) }
                }
                startActivity(vodIntent)
            }

            ACTION_ALARM_START -> {
                @Suppress("DEPRECATION")
                val item = intent?.getParcelableExtra<AlarmItem>("tv.solvinia.mol3.alarm.EXTRA_ALARM_ITEM")
                if (item != null) {
                    val liveManager = LiveManager.instance
                    val channel = liveManager.getChannel(item.channelUid)
                    val group = liveManager.channelMgr.getGroup(item.channelUid.toKey())
                    if (channel != null && group != null) {
                        liveManager.changeLiveInfo(channel, group)
                    }
                    // A record alarm (type 1) also starts its recording.
                    if (item.alarmData.type == 1) {
                        LiveManager.getRecController().showAlarm(this, item)
                    }
                }
                startLive()
            }

            else -> startLive()
        }
    }

    /**
     * Makes the given channel current when the uids parse and name a loaded group and channel;
     * otherwise the last channel stays current. Without a group uid (a global-search link gives
     * only the channel) the channel's own group is taken.
     */
    private fun selectChannel(groupUid: String?, channelUid: String?) {
        if (channelUid == null) return
        try {
            val liveManager = LiveManager.instance
            val uid = Channel.Uid(channelUid)
            val channel = liveManager.getChannel(uid)
            val group = liveManager.channelMgr.getGroup(groupUid?.let { Group.Uid(it) } ?: uid.toKey())
            if (channel != null && group != null) {
                liveManager.changeLiveInfo(channel, group)
            } else {
                Logger2.logInfo(TAG, "selectChannel - not found: $groupUid / $channelUid")
            }
        } catch (e: Exception) {
            Logger2.logInfo(TAG, "selectChannel - invalid uid: $groupUid / $channelUid")
        }
    }

    /**
     * Opens the live screen; until the EULA is accepted (first run) onboarding opens instead.
     */
    private fun startLive() {
        if (Preferences.getIntPref(0, "pref_onboarding_eura") != 1) {
            startActivity(Intent(this, OnBoardingActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        } else {
            startActivity(AppUtils.createLiveIntent(this))
        }
    }

    companion object {
        private const val TAG = "MolService"
        const val ACTION_STARTED_BY_LIVE = "ACTION_STARTED_BY_LIVE"
        const val ACTION_STARTED_BY_RECENT_LIVE = "ACTION_STARTED_BY_RECENT_LIVE"
        const val ACTION_STARTED_BY_RECENT_VOD = "ACTION_STARTED_BY_RECENT_VOD"
        const val ACTION_ALARM_START = "tv.solvinia.mol3.alarm.ACTION_ALARM_START"
        const val ACTION_SPORTS_ALARM_START = "tv.solvinia.mol3.sports.ACTION_SPORTS_ALARM_START"
    }
}
