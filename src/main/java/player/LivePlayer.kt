package player

import android.content.ComponentName
import android.content.ServiceConnection
import android.content.SharedPreferences
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import app.playback.PlaybackHooks
import app.playback.PlayerControl
import app.playback2.LiveEventListener
import tv.solvinia.mol3.live.channel.Channel
import tv.solvinia.mytvonline.live.zapper.ChannelZapper
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The live player: a [ChannelZapper] with its playback and recording controllers, the bound
 * player service, and the last channel and URL it zapped.
 */
class LivePlayer(val zapper: ChannelZapper) : PlayerControl, PlaybackHooks {

    /** Holds the player service while it is bound. */
    class ServiceBinding {
        var service: IBinder? = null

        val connection: ServiceConnection = object : ServiceConnection {
            override fun onServiceConnected(name: ComponentName?, binder: IBinder?) {
                service = binder
            }

            override fun onServiceDisconnected(name: ComponentName?) {
                service = null
            }
        }
    }

    /** Told about player events. */
    fun interface PlayerListener {
        fun onPlayerEvent(event: Int)
    }

    /** The registered player listeners. */
    class PlayerManager {
        val listeners: CopyOnWriteArrayList<PlayerListener> = CopyOnWriteArrayList()

        fun registerListener(listener: PlayerListener) {
            if (!listeners.contains(listener)) {
                listeners.add(listener)
            }
        }

        fun unregisterListener(listener: PlayerListener) {
            listeners.remove(listener)
        }

        fun notifyEvent(event: Int) {
            for (listener in listeners) {
                listener.onPlayerEvent(event)
            }
        }
    }

    /** Receives the session's events. */
    fun interface SessionCallback {
        fun onSessionEvent(event: Int)
    }

    /** The owner of a session; events go to its callback while one is set. */
    class SessionOwner {
        var callback: SessionCallback? = null
    }

    /** A playback session; release detaches it from its owner. */
    class Session(val owner: SessionOwner) {
        var released: Boolean = false
            private set

        fun release() {
            owner.callback = null
            released = true
        }
    }

    /** Holds the current session. */
    class PlayerCore {
        val session: Session = Session(SessionOwner())
    }

    /** Told when the monitored player status changes. */
    fun interface StatusCallback {
        fun onStatusChanged(status: Int)
    }

    /** Reports status changes on the main thread. */
    class StatusMonitor {
        val handler: Handler = Handler(Looper.getMainLooper())
        var callback: StatusCallback? = null

        fun post(status: Int) {
            handler.post { callback?.onStatusChanged(status) }
        }
    }

    /** Told about live events of this player. */
    fun interface EventCallback {
        fun onEvent(event: Int)
    }

    /** The recording side of the player: the channel being recorded, if any. */
    class RecordingController : LiveEventListener {
        var recordingChannel: Channel? = null

        fun isRecording(): Boolean = recordingChannel != null

        override fun getCurrentChannel(): Channel? = recordingChannel
    }

    val handler: Handler = Handler(Looper.getMainLooper())
    val serviceBinding: ServiceBinding = ServiceBinding()
    val playerManager: PlayerManager = PlayerManager()
    val playerListener: PlayerListener = PlayerListener { event -> eventCallback?.onEvent(event) }
    val playerCore: PlayerCore = PlayerCore()
    val statusMonitor: StatusMonitor = StatusMonitor()
    var eventCallback: EventCallback? = null
    val prefsListener: SharedPreferences.OnSharedPreferenceChangeListener =
        SharedPreferences.OnSharedPreferenceChangeListener { _, key ->
            if (key != null && key.startsWith("pref_settings_player")) {
                ChannelZapper.applyTrackParameters(zapper.context, zapper.trackSelector)
            }
        }
    val exoPlayback: PlaybackCont2 = PlaybackCont2(zapper)
    val recordingController: RecordingController = RecordingController()

    var lastChannel: Channel? = null
    var lastUrl: String? = null

    init {
        playerManager.registerListener(playerListener)
    }

    /** True while a zapped URL is held, from a zap until stopPlayback resets it. */
    fun isActive(): Boolean = lastUrl != null

    /** Stops the live stream; with resetLastUrl the stop is full. */
    fun stopPlayback(resetLastUrl: Boolean) {
        zapper.stop(true, resetLastUrl, false)
        if (resetLastUrl) {
            lastUrl = null
        }
    }

    override fun getCurrentChannel(): Channel? = lastChannel
}
