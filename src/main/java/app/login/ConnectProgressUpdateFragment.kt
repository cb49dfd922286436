/*
 * Reconnects a server whose settings changed, replacing its stored entity before initialising it
 * again. onCreate stops playback if the current channel belongs to this server. startProcess
 * converts the server to an entity and hands it to the provider's replace call. When ServerWrapper
 * reports the database replacement, replaceListener starts initServer and keeps the reported
 * server. onServerReplaced is ignored, so only the database event drives initialisation.
 */
package app.login

import android.os.Bundle
import app.channel.state.ServerWrapper
import app.channel.state.ServerWrapper.ServerReplaceListener
import app.debug.logDebug
import app.live.group.Server
import app.live2.LiveLog
import app.live3.LiveManager
import app.screen.Logger2
import tv.solvinia.mol3.live.channel.Channel
import tv.solvinia.molprovider.module.db.MolProvider

/**
 * The `!!` throws when the given server is null.
 */
class ConnectProgressUpdateFragment(s: Server?) : BaseConnectProgressFragment(s!!) {
    val replaceListener: ServerReplaceListener = object : ServerReplaceListener {
        override fun onServerReplaced(server: Server) {
        }

        override fun onServerDbReplaced(server: Server) {
            Logger2.logInfo(
                "ConnectProgressUpdate",
                "onDbReplaced - " + server.describe()
            )
            val serverWrapper = ServerWrapper.getServerWrapper()
            serverWrapper.initServer(server)
            this@ConnectProgressUpdateFragment.server = server
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val instance: LiveManager = LiveManager.getInstance()
        val channel: Channel? = instance.liveInfo.channel
        // Playback stops only when a channel is playing and its server id matches; any other
        // channel keeps playing.
        if (channel != null) {
            if (channel.uid.serverId == server!!.id) {
                LiveManager.getInstance().stopPlayback(true)
            }
        }
    }

    override fun registerListener() {
        // The contains check prevents a second copy of the listener on repeated onStart calls.
        if (ServerWrapper.replaceListeners.contains(
                replaceListener
            ) == false
        ) {
            ServerWrapper.replaceListeners.add(replaceListener)
        }
    }

    override fun startProcess(server: Server?) {
        logDebug(
            "ConnectProgressUpdate",
            "startProcess - " + server!!.describe()
        )

        LiveLog.info(
            "WrapperServerOtt",
            "replaceServer - " + server.describe()
        )

        // Initialisation does not start here; it waits for onServerDbReplaced.
        MolProvider.getServerManager().replaceServerEntity4RemoveAllData(
            ServerWrapper.ServerConverter.toServerEntity(
                server
            )
        )
    }

    override fun unregisterListener() {
        ServerWrapper.replaceListeners.remove(replaceListener)
    }
}
