/*
 * Adds a new server and then initialises it, showing progress through the base fragment.
 * startProcess checks the provider's stored entity by id: if one exists, it calls initServer at
 * once; otherwise it registers a portal or playlist entity and waits. When ServerWrapper reports
 * the added server, addListener puts it into LiveManager, starts initServer, and swaps the
 * fragment's server for that instance. From there, the base state listener reports progress and
 * the result.
 */
package app.login

import app.channel.state.ServerWrapper
import app.channel.state.ServerWrapper.ServerAddListener
import app.debug.logDebug
import app.live.group.PlaylistServer
import app.live.group.Server
import app.live2.LiveLog
import app.live3.LiveManager
import app.screen.Logger2
import tv.solvinia.mol3.live.server.PtServer
import tv.solvinia.molprovider.module.db.MolProvider

/**
 * The `!!` throws if no server is given, before the base class is built.
 */
class ConnectProgressInitFragment(server: Server?) : BaseConnectProgressFragment(server!!) {
    val addListener: ServerAddListener = object : ServerAddListener {
        override fun onServerAdded(server: Server) {
            Logger2.logInfo(
                "ConnectProgressInit",
                "onAdded"
            )
            val instance: LiveManager = LiveManager.getInstance()
            instance.addServer(server)

            ServerWrapper.getServerWrapper().initServer(server)
            // Later steps such as returnToServerFragment use the added instance, not the one
            // passed to the constructor.
            this@ConnectProgressInitFragment.server = server
        }
    }

    override fun registerListener() {
        // The contains check avoids adding the same listener twice.
        if (ServerWrapper.serverAddListeners.contains(
                addListener
            ) == false
        ) {
            ServerWrapper.serverAddListeners.add(addListener)
        }
    }

    override fun startProcess(server: Server?) {
        logDebug(
            "ConnectProgressInit",
            "startProcess - " + server!!.describe()
        )
        val serverWrapper = ServerWrapper.getServerWrapper()
        val serverEntity = MolProvider.getServerManager().getServerEntity(server.id)
        var isExist = serverEntity != null
        // A server of any type other than PtServer or PlaylistServer with no stored entity gets
        // neither registration nor initServer here.
        if (isExist == false) {
            LiveLog.info(
                "WrapperServerOtt",
                "addServer - $server"
            )
            if (server is PtServer) {
                val portInfo = server

                // Requires deviceIds to hold at least two entries, otherwise indexing throws.
                MolProvider.getServerManager().registerPortalEntity(
                    server.name,
                    server.url,
                    portInfo.userId,
                    portInfo.userPassword,
                    server.offsetTimeMs.toInt(),
                    portInfo.epgMode.code,
                    portInfo.mac,
                    portInfo.serialNumber,
                    portInfo.deviceIds[0],
                    portInfo.deviceIds[1],
                    portInfo.playUserAgent,
                    portInfo.apiUserAgent
                )
            } else if (server is PlaylistServer) {
                val playlistServer = server

                // EPG URLs are passed for slots 0 through 4, five in all.
                MolProvider.getServerManager().registerPlayListEntity(
                    server.name,
                    server.url,
                    server.offsetTimeMs.toInt(),
                    playlistServer.vodUrl,
                    playlistServer.getEpgUrl(0),
                    playlistServer.getEpgUrl(1),
                    playlistServer.getEpgUrl(2),
                    playlistServer.getEpgUrl(3),
                    playlistServer.getEpgUrl(4)
                )
            }
        } else {
            serverWrapper.initServer(server)
        }
    }

    override fun unregisterListener() {
        ServerWrapper.serverAddListeners.remove(addListener)
    }
}
