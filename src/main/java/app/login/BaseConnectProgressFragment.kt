/*
 * Shows a progress screen while a server connection runs, and hands the actual connect work to
 * subclasses through startProcess. onStart adds the shared ServerStateListener to ServerWrapper,
 * lets the subclass register its own listener, and then either opens the login dialog or starts
 * the process. The state callbacks never touch views directly; they post tasks for progress,
 * failure and success onto a main-looper handler. onStop undoes both registrations and drops
 * pending tasks, so each onStart must be matched by an onStop. Cancelling or finishing pops back
 * to the fragment tagged "ServerFragment".
 */
package app.login

import activity.Selectable
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import androidx.fragment.app.Fragment
import app.channel.state.ServerWrapper
import app.channel.state.ServerWrapper.ServerStateListener
import app.debug.logDebug
import app.live.group.Server
import app.live2.LiveLog
import app.live3.LiveManager
import app.live3.OttChannelManager
import app.screen.AppUtils
import app.screen.Logger2
import app.tasks.DispatchTask
import app.tasks.ProgressOrFavoriteTask
import app.ui.click2.ClickDispatcher
import kotlinx.coroutines.Job
import tv.solvinia.mol3.common.view.CommonTitleView
import tv.solvinia.mol3.live.server.PtServer
import tv.solvinia.mol3.real3.R
import app.listeners.MultiActionListener
import app.server.ServerContentFragment

abstract class BaseConnectProgressFragment(server: Server) : Fragment(), Selectable {
    lateinit var commonTitleView: CommonTitleView
    lateinit var titleView: TextView
    lateinit var progressBar: ProgressBar
    lateinit var percentView: TextView

    /**
     * Starts as the constructor argument, and subclasses replace it when ServerWrapper reports the
     * added or replaced server instance.
     */
    var server: Server? = server
    var loginDialog: ConnectReqLoginDialog? = null
    /**
     * Bound to the main looper, so every posted task runs on the main thread; onStop clears its
     * queue.
     */
    val handler: Handler = Handler(Looper.getMainLooper())

    val listener: ServerStateListener = object : ServerStateListener {
        override fun onLoginRequested() {
            // Inside this property initializer, `server` is the non-null constructor parameter,
            // not the mutable property, so the smart cast holds and the dialog gets the server
            // first passed in.
            if (server is PtServer) {
                showLoginDialog(server)
            }
        }

        override fun onInitialized(server: Server) {
            Logger2.logInfo(
                "ConnectProgressFragment",
                "onInitialized"
            )

            val instance: LiveManager = LiveManager.getInstance()
            val channelMgr = instance.channelMgr

            LiveLog.info(
                "ChannelMgr",
                "initOttServer - $server"
            )
            val loadedOttServers = channelMgr.ottServers
            // An already loaded server first loses its pinned TV and radio groups, so that
            // re-initialising it does not leave stale pins for the same server id.
            if (loadedOttServers.hasServer(server.id)) {
                // drop the entries that belong to this server
                val serverLists = channelMgr.favoriteInfo
                serverLists.pinnedTvGroups.removeIf { it.uid.serverId == server.id }
                serverLists.pinnedRadioGroups.removeIf { it.uid.serverId == server.id }
            }
            // The check repeats the one above: an existing entry is updated in place, and a new
            // one is appended, so the list never holds the same id twice.
            if (loadedOttServers.hasServer(server.id)) {
                loadedOttServers.updateServer(server)
            } else {
                loadedOttServers.servers.add(server)
            }
            // load server
            OttChannelManager.loadServer(server)

            // Channel-manager listeners are told only after the server is stored and loaded, so
            // they see its channels.
            for (listener in channelMgr.listeners) {
                listener.onUpdated()
            }

            // Restores the last live info only when nothing is playing, so an active channel is
            // left alone.
            if (instance.liveInfo.channel == null) {
                instance.syncLastLiveInfo()
            }
            // The success task is posted rather than run here; if onStop runs first,
            // removeCallbacksAndMessages discards it.
            handler.post(
                DispatchTask(
                    21,
                    this@BaseConnectProgressFragment,
                    server
                )
            )
        }

        override fun onInitFailed(serverId: Int, msg: String) {
            Logger2.logInfo(
                "ConnectProgressFragment",
                "onInitFailed - serverId:$serverId, msg:$msg"
            )
            handler.post(
                DispatchTask(
                    20,
                    this@BaseConnectProgressFragment,
                    msg
                )
            )
        }

        override fun onStepChanged(progress: Int) {
            logDebug(
                "ConnectProgressFragment",
                "onProgressUpdated - progress: $progress"
            )
            // Each step change posts a separate task, so progress updates reach the views in the
            // order they were reported.
            handler.post(
                ProgressOrFavoriteTask(
                    progress,
                    1,
                    this@BaseConnectProgressFragment
                )
            )
        }
    }

    override fun isEnabled(): Boolean {
        // The shared connect job may be null when nothing is running; the safe call then skips the
        // cancel and the screen still pops back.
        val job: Job? = ServerWrapper.getServerWrapper().connectJob
        job?.cancel(null)
        returnToServerFragment()
        return true
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        Logger2.logInfo(
            "ConnectProgressFragment",
            "onCreateView"
        )
        val rootView = inflater.inflate(
            R.layout.fragment_connect_progress,
            container, false
        )
        rootView.background = AppUtils.getThemeBackground(
            requireContext()
        )
        return rootView
    }

    override fun onStart() {
        super.onStart()

        Logger2.logInfo(
            "ConnectProgressFragment",
            "onStart"
        )
        // The contains check keeps the listener from being added twice if onStart runs again
        // without a matching onStop.
        if (!ServerWrapper.stateListeners.contains(listener)) {
            ServerWrapper.stateListeners.add(listener)
        }
        registerListener()
        var needLogin = false
        // Login is needed only for an installer PtServer that has no groups yet, requires login,
        // and lacks a user id or a password. For example, userId "abc" with an empty password
        // gives needLogin true. Both `!!` throw if either value is null.
        if (server!!.installer && server is PtServer) {
            val portalServer: PtServer = server as PtServer
            if (portalServer.hasGroups() == false) {
                if (portalServer.loginRequired) {
                    needLogin = (portalServer.userId!!.length != 0) == false ||
                            (portalServer.userPassword!!.length != 0) == false
                }
            }
        }

        // Only one branch runs; after a successful login the dialog calls initServer itself, so
        // startProcess is skipped here.
        if (needLogin) {
            showLoginDialog(server as PtServer)
        } else {
            startProcess(
                server
            )
        }
    }

    override fun onStop() {
        super.onStop()

        Logger2.logInfo(
            "ConnectProgressFragment",
            "onStop"
        )
        ServerWrapper.stateListeners.remove(listener)
        unregisterListener()
        // A null token removes every pending runnable, so progress, failure and success tasks
        // cannot reach a stopped fragment.
        handler.removeCallbacksAndMessages(null)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        Logger2.logInfo(
            "ConnectProgressFragment",
            "onViewCreated"
        )
        commonTitleView = view.findViewById(R.id.common_title_container)
        titleView = view.findViewById(R.id.connecting_title)
        progressBar = view.findViewById(R.id.connecting_progress)
        percentView = view.findViewById(R.id.connecting_percent_text)

        commonTitleView!!.setTitle(server!!.name)
        commonTitleView!!.setOnButtonClickListener(
            ClickDispatcher(
                this,
                17
            )
        )

        titleView!!.text = getString(
            R.string.connecting_msg,
            server!!.name
        )
        // The percent text starts at zero until the first step-change task updates it.
        percentView!!.text = "0 %"
    }

    fun returnToServerFragment() {
        // The cast throws if no fragment with this tag exists or if it is of another type.
        // selectedCategory is set before the pop so the server list can select this server.
        val serverFragment =
            this.parentFragmentManager.findFragmentByTag("ServerFragment")
        (serverFragment as ServerContentFragment).selectedCategory = server
        this.parentFragmentManager.popBackStack()
    }

    abstract fun startProcess(server: Server?)

    fun showLoginDialog(server: PtServer) {
        // A dialog that is still visible is kept as it is; a hidden or dismissed one is replaced
        // by a new instance.
        if (loginDialog != null) {
            if (loginDialog!!.isVisible) return
        }

        val dialog = ConnectReqLoginDialog(server)
        // The dialog's OK handler reads this listener's first and second values back as the server
        // and the dialog, so that order must not change.
        val mal = MultiActionListener(
            3,
            server,
            dialog
        )
        dialog.listener = mal
        dialog.cancelListener = CancelDismissListener(
            dialog,
            this
        )
        dialog.show(
            childFragmentManager,
            "ConnectReqLoginDialog"
        )
        loginDialog = dialog
    }

    /**
     * The connect-failed message was closed: the connection is over, so go back.
     */
    fun onDialogDismissed() {
        returnToServerFragment()
    }

    /**
     * Called from onStart after the shared state listener is added; must be undone by
     * unregisterListener, which onStop calls.
     */
    abstract fun registerListener()

    abstract fun unregisterListener()
}
