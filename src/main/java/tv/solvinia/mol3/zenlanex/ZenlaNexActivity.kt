/*
 * Reads the server, stream, channel and programme times from the intent, then checks that the
 * channel uid and the server exist. If both do, it starts ZenlaNexStartCoroutine on the IO
 * dispatcher. The answer comes back through stkUrlListener, which removes itself and then either
 * puts a player fragment into the single container or passes on the failure. onDestroy removes the
 * listener as well, for when no answer came. Launcher.start builds the intent this activity reads,
 * and the companion start forwards to it.
 */
package tv.solvinia.mol3.zenlanex

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.FrameLayout
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import app.channel.db.LiveChannelEntity
import app.di.BaseActivity
import app.live3.LiveManager
import app.net.error.ApiError
import app.screen.Logger2
import app.server2.OttServerBase
import app.server2.StkServer
import app.tasks.DispatchTask
import app.zenlanex.ZenlaNexErrorRunnable
import app.zenlanex.ZenlaNexStartCoroutine
import app.zenlanex.ZenlaNexStkDateFragment
import app.zenlanex.ZenlaNexStkHlsFragment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import tv.solvinia.mol3.live.channel.Channel
import tv.solvinia.mol3.live.epg.Epg
import tv.solvinia.mol3.real3.R
import tv.solvinia.molprovider.module.db.MolProvider
import tv.solvinia.molprovider.module.model.zenlanex.ZenlaNexStkHlsVariant
import tv.solvinia.molprovider.module.model.zenlanex.ZenlaNexStkUrlInfo
import tv.solvinia.molprovider.module.model.zenlanex.ZenlaNexType
import tv.solvinia.molprovider.module.server.listener.ZenlaNexStkUrlListener

/**
 * Cloud timeshift of one channel of a portal server. The intent names the channel and, when a
 * programme was chosen, its start and end; the fragment that plays it depends on the server kind.
 */
class ZenlaNexActivity : BaseActivity() {

    /**
     * Filled from the intent in onCreate; a missing extra leaves 0.
     */
    var serverId: Int = 0
    var streamId: Long = 0L
    var channelUid: Channel.Uid? = null
    /**
     * Both stay 0 when Launcher.start got no epg, and startTimeMs goes unchanged to either player
     * fragment.
     */
    var startTimeMs: Long = 0L
    var endTimeMs: Long = 0L

    /** The channel row, looked up when the activity starts. */
    var channel: LiveChannelEntity? = null

    /**
     * The fragment last placed in the container by stkUrlListener; null until a successful answer.
     */
    var currentFragment: Fragment? = null

    /**
     * Answer of a portal server to the timeshift URL request: an HLS URL plays in the playlist
     * player, a dated one in the hourly-file player, both from the chosen programme's start when
     * there is one.
     */
    val stkUrlListener = object : ZenlaNexStkUrlListener {
        override fun onSuccess(
            server: StkServer,
            channel: LiveChannelEntity,
            urlInfo: ZenlaNexStkUrlInfo,
            variants: ZenlaNexStkHlsVariant,
        ) {
            // On success and on failure alike, the listener removes itself from the event store
            // before doing anything else.
            MolProvider.ProviderAccessor.getServerEventStore().unregisterListener(this)
            // The fragment constructors need a non-null uid; without one nothing is placed and the
            // container stays empty.
            val uid = channelUid ?: return
            // Fragment transactions must run on the main thread; runOnUiThread posts the work
            // there when this callback arrives on another thread.
            runOnUiThread {
                val fragment: Fragment
                val tag: String
                // The URL's form decides the player; a URL of neither form is not supported.
                when (urlInfo.type) {
                    ZenlaNexType.HLS -> {
                        fragment = ZenlaNexStkHlsFragment(PLAY_MODE_PROGRAM, channel, uid, urlInfo, startTimeMs)
                        tag = "ZenlaNexStkHlsFragment"
                    }
                    ZenlaNexType.DATE -> {
                        fragment = ZenlaNexStkDateFragment(PLAY_MODE_DATE, channel, uid, urlInfo, startTimeMs)
                        tag = "ZenlaNexStkDateFragment"
                    }
                    else -> {
                        // this@ZenlaNexActivity names the activity, because a bare this inside the
                        // listener object is the listener; the return skips the transaction below.
                        ZenlaNexErrorRunnable(this@ZenlaNexActivity, 2).run()
                        return@runOnUiThread
                    }
                }
                currentFragment = fragment
                // commitAllowingStateLoss lets the replace go through even when the answer arrives
                // after the activity saved its state, where commit would throw; the cost is that
                // this change can be missing after a restore.
                supportFragmentManager.beginTransaction()
                    .replace(R.id.fragment_container, fragment, tag)
                    .commitAllowingStateLoss()
            }
        }

        override fun onFail(server: StkServer, channel: LiveChannelEntity, error: ApiError) {
            MolProvider.ProviderAccessor.getServerEventStore().unregisterListener(this)
            // The failure is handed, with the error and the activity, to a task run on the main
            // thread.
            runOnUiThread(DispatchTask(14, error, this@ZenlaNexActivity))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The container is the only view, and its id is the one the listener replaces fragments
        // into.
        setContentView(FrameLayout(this).apply { id = R.id.fragment_container })

        serverId = intent.getIntExtra(PARAM_SERVER_ID, 0)
        streamId = intent.getLongExtra(PARAM_STREAM_ID, 0L)
        // The uid travels whole as a Parcelable, beside its two ids sent as plain extras.
        channelUid = intent.getParcelableExtra(PARAM_CHANNEL_UID)
        startTimeMs = intent.getLongExtra(PARAM_START_TIME, 0L)
        endTimeMs = intent.getLongExtra(PARAM_END_TIME, 0L)
        Logger2.logInfo(TAG, "onCreate server:$serverId, stream:$streamId, start:$startTimeMs, end:$endTimeMs")

        // Without a uid neither player fragment can be built, so the error is reported and the
        // start coroutine is never launched.
        if (channelUid == null) {
            ZenlaNexErrorRunnable(this, 0).run()
            return
        }
        val server: OttServerBase? = MolProvider.ProviderAccessor.getServerPlaylistStore().getServer(serverId)
        if (server == null) {
            ZenlaNexErrorRunnable(this, 2).run()
            return
        }
        // The start runs off the main thread, and lifecycleScope cancels it if the activity is
        // destroyed first.
        lifecycleScope.launch(Dispatchers.IO) {
            ZenlaNexStartCoroutine(this@ZenlaNexActivity, server).start()
        }
    }

    override fun onDestroy() {
        // Removes the listener for the case where neither onSuccess nor onFail ran, the two places
        // it otherwise removes itself.
        MolProvider.ProviderAccessor.getServerEventStore().unregisterListener(stkUrlListener)
        super.onDestroy()
    }

    /** Shows the message and closes the screen. */
    fun exitWithMessage(message: String) {
        // The toast is shown before finish, and it stays on screen after the activity closes.
        Toast.makeText(this, message, Toast.LENGTH_LONG).show()
        finish()
    }

    object Launcher {
        /**
         * Stops live playback and opens the timeshift of the channel; with an epg the programme's
         * shifted start and end are sent too.
         */
        fun start(context: Context, channel: Channel, epg: Epg?) {
            LiveManager.instance.stopPlayback(true)
            val intent = Intent(context, ZenlaNexActivity::class.java)
            epg?.let {
                // Example: a baseStartTime of 1,000,000 with an offsetMs of 60,000 sends 1,060,000
                // as the start; the end is shifted by the same offset.
                intent.putExtra(PARAM_START_TIME, it.baseStartTime + it.offsetMs)
                intent.putExtra(PARAM_END_TIME, it.baseEndTime + it.offsetMs)
            }
            intent.putExtra(PARAM_STREAM_ID, channel.uid.channelId)
            intent.putExtra(PARAM_SERVER_ID, channel.uid.serverId)
            intent.putExtra(PARAM_CHANNEL_UID, channel.uid)
            // Starting an activity from a context that is not an Activity, such as the application
            // context, requires a new task.
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }
    }

    companion object {
        private const val TAG = "ZenlaNexActivity"
        const val PARAM_START_TIME = "param_start_time"
        const val PARAM_END_TIME = "param_end_time"
        const val PARAM_STREAM_ID = "param_stream_id"
        const val PARAM_SERVER_ID = "param_server_id"
        const val PARAM_CHANNEL_UID = "param_channel_uid"
        /**
         * Passed to the HLS player fragment and the dated player fragment respectively.
         */
        private const val PLAY_MODE_PROGRAM = 0
        private const val PLAY_MODE_DATE = 1

        fun start(context: Context, channel: Channel, epg: Epg?) = Launcher.start(context, channel, epg)
    }
}
