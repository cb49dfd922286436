/*
 * Connects the MolProvider server stores to app-side listeners, and converts between stored
 * ServerEntity rows and app Server objects. Constructing an instance registers dbObserver and
 * registrar with the provider's event store. Provider events then reach dbObserver's handlers,
 * which log, convert entities through ServerConverter where a Server is needed, and fan out to the
 * matching companion listener list. The listener lists live in the companion, so every instance
 * shares them, and they can be filled before or after construction. initServer starts a provider
 * connect with dbObserver as its callback object and keeps the returned job. ServerConverter maps
 * between the app's numeric server types, provider ServerType values and stored db codes.
 */
package app.channel.state

import app.live.group.GroupDisplayMode
import app.live.group.PlaylistServer
import app.live.group.Server
import app.live.group.BaseServer
import app.live.group.StalkerServer
import app.live.group.XtcServer
import app.live2.LiveLog
import app.server2.OttServerBase
import app.servertype.describeType
import app.servertype.isValidServerType
import app.live2.ChannelType
import kotlinx.coroutines.Job
import java.util.concurrent.CopyOnWriteArrayList
import tv.solvinia.mol3.live.server.PtServer
import tv.solvinia.molprovider.module.db.MolProvider
import tv.solvinia.molprovider.module.db.etc.server.ServerEntity
import tv.solvinia.molprovider.module.server.config.ConnectStep
import tv.solvinia.molprovider.module.server.config.ServerType
import tv.solvinia.molprovider.module.server.listener.RemoveServerListener
import tv.solvinia.molprovider.module.server.listener.UpdateServerDataListener

class ServerWrapper {
    /**
     * Set only by initServer, which overwrites any earlier reference without cancelling it; null
     * until the first initServer call.
     */
    var connectJob: Job? = null

    /** The running connect job, if any (connectJob). */
    val job: Job?
        get() = connectJob

    /** Decodes a stored channel type (see ChannelMappings.channelTypeFromIndex). */
    fun channelTypeFromIndex(index: Int): ChannelType = ChannelMappings.channelTypeFromIndex(index)

    companion object {
        /** The shared instance held by ChannelMappings. */
        @JvmStatic
        fun getServerWrapper(): ServerWrapper = ChannelMappings.serverWrapper

        /** Decodes a stored channel type (see ChannelMappings.channelTypeFromIndex). */
        fun channelTypeFromIndex(index: Int): ChannelType = ChannelMappings.channelTypeFromIndex(index)

        /** Encodes a stream type for storage (see ChannelMappings.streamTypeToIndex). */
        fun channelTypeToIndex(streamType: ChannelType): Int = ChannelMappings.streamTypeToIndex(streamType)

        // Each list is a CopyOnWriteArrayList, so every fan-out loop iterates a snapshot: a
        // listener that adds or removes itself during a callback does not disturb the loop, and
        // the change takes effect from the next event.
        val serverAddListeners = CopyOnWriteArrayList<ServerAddListener>()
        val replaceListeners = CopyOnWriteArrayList<ServerReplaceListener>()
        val removeListeners = CopyOnWriteArrayList<ServerRemoveListener>()
        // Nothing in ServerWrapper itself loops over this list; it is notified only through
        // ConnectCallbackForwarder, which receives the registrar's refresh callbacks.
        val registerListeners = CopyOnWriteArrayList<ServerRegisterListener>()
        val toggleListeners = CopyOnWriteArrayList<ServerToggleListener>()
        val stateListeners = CopyOnWriteArrayList<ServerStateListener>()

        // Returns null when the playlist store has no server for the id. Otherwise the provider
        // ServerType is turned into an app type number (STK 3, XTC 4, PLAYLIST 5) before
        // conversion, and any other ServerType makes toServerTypeId throw.
        fun getServer2(serverId: Int): Server? {
            val server = MolProvider.getServerPlaylistStore().getServer(serverId)
            return server?.let {
                ServerConverter.toServer(
                    it.serverEntity,
                    ServerConverter.toServerTypeId(it.serverType)
                )
            }
        }

        // Gives false for an unknown id and true for any stored server whose db type is not 4096.
        // For db type 4096 it gives true only when expireStatus equals "active" exactly. Each call
        // reads the store twice and writes one log line.
        fun isServerActivated(serverId: Int): Boolean {
            val server = MolProvider.getServerPlaylistStore().getServerEntity(serverId)

            LiveLog.info("WrapperServerOtt", "isServerActivated - ${server?.name ?: serverId}" + (
                    if (server != null) " - expireStatus:${server.expireStatus}" else null
                    ))

            // The decision uses this second read; the read above only feeds the log line.
            val current = MolProvider.getServerPlaylistStore().getServerEntity(serverId)
            return if (current != null) {
                // Only servers stored with db type 4096 carry an expire status
                if (current.serverType == 4096) {
                    current.expireStatus == "active"
                } else {
                    true
                }
            } else {
                false
            }
        }

        // Returns silently when no entity has this id. The method itself notifies no listener;
        // removeListeners are called only from dbObserver's handleRemoved and handleFailed.
        fun removeServer(server: BaseServer) {
            LiveLog.info("WrapperServerOtt", "removeServer - ${server}")
            val serverEntity =
                MolProvider.getServerPlaylistStore().getServerEntity(server.id) ?: return
            MolProvider.getServerPlaylistStore().removeServerEntity(serverEntity)
        }
    }


    /**
     * One handler object receives both the provider's data events and the callbacks for the
     * connect started in initServer. Every handler except handleProgress logs first, converts the
     * entity to a Server where its listeners need one, then loops over one companion list.
     */
    val dbObserver = ServerListenerImpl(
        object : ServerListenerImpl.ServerEventHandler {
            override fun handleAdded(entity: ServerEntity) {
                LiveLog.info("WrapperServerOtt", "onServerAdded - ${entity}")
                // The stored code is mapped first: 4096 becomes 2, 4097 becomes 5, 8192 becomes 6,
                // and anything else throws. Only a type that passes isValidServerType is converted
                // and announced; otherwise nothing follows the log line.
                val serverType = ServerConverter.toServerTypeFromDb(entity.serverType)
                if (serverType.isValidServerType()) {
                    val server = ServerConverter.toServer(entity, serverType)
                    for (listener in serverAddListeners) {
                        listener.onServerAdded(server)
                    }
                }
            }

            override fun handleSuccess(server: OttServerBase) {
                LiveLog.info("WrapperServerOtt", "onServerInitialized - ${server}")
                // The local val shadows the parameter. Listeners get a fresh Server built from the
                // OttServerBase's entity and its ServerType, mapped through toServerTypeId.
                val server =
                    ServerConverter.toServer(
                        server.serverEntity,
                        ServerConverter.toServerTypeId(server.serverType)
                    )
                for (listener in stateListeners) {
                    listener.onInitialized(server)
                }
            }

            override fun handleFailWithMessage(entity: ServerEntity, msg: String) {
                LiveLog.info("WrapperServerOtt", "onServerInitFailed - ${entity}")
                for (listener in stateListeners) {
                    listener.onInitFailed(entity.id, msg)
                }
            }

            override fun handleLoginRequest(entity: ServerEntity) {
                LiveLog.info("WrapperServerOtt", "onLoginRequested - ${entity}")
                for (listener in stateListeners) {
                    listener.onLoginRequested()
                }
            }

            override fun handleRemoved(entity: ServerEntity) {
                LiveLog.info("WrapperServerOtt", "onServerRemoved - ${entity}")
                for (listener in removeListeners) {
                    listener.onRemoved()
                }
            }

            override fun handleFailed(entity: ServerEntity) {
                LiveLog.info("WrapperServerOtt", "onServerRemoveFailed - ${entity}")
                for (listener in removeListeners) {
                    listener.onRemoveFailed()
                }
            }

            override fun onServerEnabled(serverId: Int) {
                LiveLog.info("WrapperServerOtt", "onServerEnabled - ${serverId}")
                for (listener in toggleListeners) {
                    // isServerActivated runs again for each listener, so with three toggle
                    // listeners the store is read six times and three extra log lines are written.
                    listener.onEnabled(serverId, isServerActivated(serverId))
                }
            }

            override fun onServerDisabled(serverId: Int) {
                LiveLog.info("WrapperServerOtt", "onServerDisabled - ${serverId}")
                for (listener in toggleListeners) {
                    listener.onDisabled(serverId, isServerActivated(serverId))
                }
            }

            // Only the progress number is forwarded. The entity and ConnectStep are dropped, so a
            // listener gets no server id or step with the value.
            override fun handleProgress(
                entity: ServerEntity,
                step: ConnectStep,
                progress: Int
            ) {
                for (listener in stateListeners) {
                    listener.onStepChanged(progress)
                }
            }

            override fun handleReplaceRemoved(entity: ServerEntity) {
                LiveLog.info("WrapperServerOtt", "onServerReplaced - ${entity}")
                // toServer is called for every mapped type here. A stored code of 8192 maps to 6,
                // which toServer rejects by throwing inside this handler.
                val serverType = ServerConverter.toServerTypeFromDb(entity.serverType)
                val server = ServerConverter.toServer(entity, serverType)
                for (listener in replaceListeners) {
                    listener.onServerReplaced(server)
                }
            }

            override fun handleReplaceDbRemoved(entity: ServerEntity) {
                LiveLog.info("WrapperServerOtt", "onServerDbReplaced - ${entity}")
                val serverType = ServerConverter.toServerTypeFromDb(entity.serverType)
                val server = ServerConverter.toServer(entity, serverType)
                for (listener in replaceListeners) {
                    listener.onServerDbReplaced(server)
                }
            }

            override fun handleInstallerChanged(disableServerId: Int, enableServerId: Int) {
                LiveLog.info(
                    "WrapperServerOtt",
                    "onInstallerServerEnabled - disableServerId:" + disableServerId
                            + ", enableServerId:" + enableServerId
                )
                // Both ids' activation states are looked up for every listener, so each listener
                // receives the disabled and the enabled server's states in one call.
                for (listener in toggleListeners) {
                    listener.onInstallerEnabled(
                        disableServerId,
                        enableServerId,
                        isServerActivated(disableServerId),
                        isServerActivated(enableServerId)
                    )
                }
            }
        }
    )


    /**
     * The forwarder holds no reference to this instance; it reaches listeners only through the
     * companion registerListeners list.
     */
    val registrar = StkRefreshChannelListenerImpl(ConnectCallbackForwarder())

    /** The provider listener for server adds, updates and removals (dbObserver). */
    val serverListener: ServerListenerImpl
        get() = dbObserver

    /** The provider listener for Stalker channel refreshes (registrar). */
    val secondaryListener: StkRefreshChannelListenerImpl
        get() = registrar


    /**
     * This block runs after dbObserver and registrar are assigned, because Kotlin runs property
     * initializers and init blocks in textual order; placed above them, it would pass still-unset
     * fields. Every constructed instance registers its own observers, and all of them notify the
     * same companion lists.
     */
    init {
        // Each cast chooses the interface under which dbObserver is registered, so the same object
        // is subscribed once as an UpdateServerDataListener and once as a RemoveServerListener.
        MolProvider.getServerEventStore().registerListener(dbObserver as UpdateServerDataListener)
        MolProvider.getServerEventStore().registerListener(dbObserver as RemoveServerListener)
        MolProvider.getServerEventStore().registerListener(registrar)
    }

    /**
     * Called from dbObserver.handleAdded, only for entities whose mapped type passes
     * isValidServerType.
     */
    interface ServerAddListener {
        fun onServerAdded(server: Server)
    }

    /**
     * onServerReplaced comes from handleReplaceRemoved and onServerDbReplaced from
     * handleReplaceDbRemoved, each with the entity converted to a Server.
     */
    interface ServerReplaceListener {
        fun onServerReplaced(server: Server)
        fun onServerDbReplaced(server: Server)
    }

    /**
     * Neither callback carries a server or an id, so a listener cannot tell which removal
     * succeeded or failed.
     */
    interface ServerRemoveListener {
        fun onRemoveFailed()
        fun onRemoved()
    }

    /**
     * Driven only by ConnectCallbackForwarder, never by dbObserver.
     */
    interface ServerRegisterListener {
        fun onStart()
        fun onError()
        fun onSuccess()
    }

    /**
     * onInitialized comes from handleSuccess, onInitFailed from handleFailWithMessage with the
     * entity id and the provider's message, onLoginRequested from handleLoginRequest and
     * onStepChanged from handleProgress.
     */
    interface ServerStateListener {
        fun onLoginRequested()
        fun onInitialized(server: Server)
        fun onInitFailed(serverId: Int, errorMessage: String)
        fun onStepChanged(progress: Int)
    }

    /**
     * The isActive values come from isServerActivated when the event arrives, not from the enable
     * flag whose change triggered the event.
     */
    interface ServerToggleListener {
        fun onDisabled(serverId: Int, isActive: Boolean)
        fun onEnabled(serverId: Int, isActive: Boolean)
        fun onInstallerEnabled(disableId: Int, enableId: Int, isDisableActive: Boolean, isEnableActive: Boolean)
    }

    /**
     * The Server is converted back to an entity, stored with db code 4096 or 4097 and a constant 1
     * in the third field. dbObserver is passed as the callback object, and its handlers route
     * connect progress, success, failure and login requests to stateListeners.
     */
    fun initServer(server: Server) {
        LiveLog.info("WrapperServerOtt", "initServer - ${server.describe()}")
        connectJob = MolProvider.getServerStore()
            .connect4RegisterServer(ServerConverter.toServerEntity(server), dbObserver)
    }

    /**
     * Type numbers 2, 3 and 4 share PtServer.ServerConfig and differ only in the Server class
     * built; 5 is a playlist. All other numbers are rejected by toServer and toServerConfig.
     */
    object ServerConverter {
        fun toServer(serverEntity: ServerEntity, serverType: Int): Server {
            return when (serverType) {
                2, 3, 4 -> {
                    val config =
                        toServerConfig(serverEntity, serverType) as PtServer.ServerConfig

                    when (serverType) {
                        2 -> PtServer(config)
                        3 -> StalkerServer(config)
                        4 -> XtcServer(config)
                        else -> throw Exception()
                    }
                }

                5 -> {
                    val config = toServerConfig(serverEntity, 5)

                    // Whether the playlist store lists this id as registered; the flag is passed
                    // to PlaylistServer as it is.
                    val dbServer =
                        MolProvider.getServerPlaylistStore().isRegisteredServer(serverEntity.id)

                    val vodUrl = serverEntity.playlistVodUrl

                    // Empty slots are skipped and order is kept. With only the second and fourth
                    // EPG URLs set, the list is [url2, url4] at indexes 0 and 1, which is what
                    // toServerEntity reads back through getEpgUrl(0) and getEpgUrl(1).
                    val epgUrlList = arrayListOf<String>().apply {
                        if (serverEntity.playlistEpgUrl1.isNotEmpty()) add(serverEntity.playlistEpgUrl1)
                        if (serverEntity.playlistEpgUrl2.isNotEmpty()) add(serverEntity.playlistEpgUrl2)
                        if (serverEntity.playlistEpgUrl3.isNotEmpty()) add(serverEntity.playlistEpgUrl3)
                        if (serverEntity.playlistEpgUrl4.isNotEmpty()) add(serverEntity.playlistEpgUrl4)
                        if (serverEntity.playlistEpgUrl5.isNotEmpty()) add(serverEntity.playlistEpgUrl5)
                    }
                    PlaylistServer(config, dbServer, vodUrl, epgUrlList)
                }

                else -> throw Exception("Invalid server: ${serverEntity}")
            }
        }

        /**
         * Accepts only 2, 3, 4 and 5; any other number throws with describeType in the message.
         */
        private fun toServerConfig(serverEntity: ServerEntity, serverType: Int): Server.Config {
            // Steps from 0 to 24 hours in milliseconds; not read below
            val intervalStepsMs = arrayListOf(
                0L, 10800000L, 21600000L, 32400000L, 43200000L, 64800000L, 86400000L
            )
            return when (serverType) {
                2, 3, 4 -> PtServer.ServerConfig(
                    serverEntity.id,
                    serverType,
                    serverEntity.name,
                    serverEntity.url,
                    when (serverEntity.useSimpleEpg) {
                        0 -> GroupDisplayMode.NORMAL
                        1 -> GroupDisplayMode.SIMPLE_ONLY
                        else -> GroupDisplayMode.NORMAL
                    },
                    serverEntity.epgOffset.toLong(),
                    serverEntity.position,
                    (serverEntity.enable == 1),
                    serverEntity.userId,
                    serverEntity.password,
                    serverEntity.userMac,
                    serverEntity.userSn,
                    arrayListOf(serverEntity.deviceId1, serverEntity.deviceId2),
                    serverEntity.playUserAgent,
                    serverEntity.apiUserAgent,
                    serverEntity.expireStatus,
                    serverEntity.expireTime,
                    serverEntity.expireNotifyTime,
                    serverEntity.isInstaller(),
                    serverEntity.isLoginRequired(),
                    serverEntity.epgUpdateInterval,
                )

                // The playlist config carries no credentials, user agents, expiry data or display
                // mode, so those entity fields are not read for type 5.
                5 -> PlaylistServer.PlaylistConfig(
                    serverEntity.id,
                    serverEntity.name,
                    serverEntity.url,
                    serverEntity.epgOffset.toLong(),
                    serverEntity.position,
                    serverEntity.enable == 1,
                    serverEntity.isInstaller(),
                    serverEntity.epgUpdateInterval
                )

                else -> throw Exception("invalid server type: ${serverType.describeType()}")
            }
        }

        /**
         * PtServer is tested first and any other class throws. In both branches the third argument
         * is always 1 and the last is always 0.
         */
        fun toServerEntity(server: Server): ServerEntity {
            return when (server) {
                is PtServer -> {
                    // offsetTimeMs is narrowed with toInt, which keeps the low 32 bits, so an
                    // offset above 2,147,483,647 ms (about 24.8 days) wraps around. The deviceIds
                    // list needs at least two entries, or the indexing throws.
                    ServerEntity(
                        server.id,
                        toDbServerType(server.type),
                        1,
                        server.name,
                        server.url,
                        server.userId,
                        server.userPassword,
                        server.offsetTimeMs.toInt(),
                        server.mac,
                        server.serialNumber,
                        server.deviceIds[0],
                        server.deviceIds[1],
                        server.playUserAgent,
                        server.apiUserAgent,
                        if (server.useUtc) 1 else 0,
                        server.epgMode.code,
                        if (server.useGroupNumber) 1 else 0,
                        server.expireStatus,
                        server.expireTime,
                        if (server.installer) 1 else 0,
                        server.position,
                        if (server.loginRequired) 1 else 0,
                        "",
                        "",
                        "",
                        "",
                        "",
                        "",
                        server.epgUpdateIntervalMs,
                        0
                    )
                }

                is PlaylistServer -> {
                    // Playlist rows store empty strings for credentials, device ids, user agents
                    // and expiry, and 0 for the EPG mode and login flag. The VOD URL and five EPG
                    // URLs fill the slots the PtServer branch leaves empty.
                    ServerEntity(
                        server.id,
                        toDbServerType(server.type),
                        1,
                        server.name,
                        server.url,
                        "",
                        "",
                        server.offsetTimeMs.toInt(),
                        "",
                        "",
                        "",
                        "",
                        "",
                        "",
                        if (server.useUtc) 1 else 0,
                        0,
                        if (server.useGroupNumber) 1 else 0,
                        "",
                        "",
                        if (server.installer) 1 else 0,
                        server.position,
                        0,
                        server.vodUrl,
                        server.getEpgUrl(0),
                        server.getEpgUrl(1),
                        server.getEpgUrl(2),
                        server.getEpgUrl(3),
                        server.getEpgUrl(4),
                        server.epgUpdateIntervalMs,
                        0
                    )
                }

                else -> throw Exception()
            }
        }

        /**
         * Passes the MAC and serial to the playlist store as given, with no conversion.
         */
        fun getDeviceIds2(mac: String, serial: String) =
            MolProvider.getServerPlaylistStore().getDeviceIds(mac, serial)

        /**
         * Used where the provider supplies a ServerType (getServer2, handleSuccess). It never
         * yields 2, so those paths always build a Stalker, Xtc or playlist server.
         */
        fun toServerTypeId(serverType: ServerType): Int {
            return when (serverType) {
                ServerType.STK -> 3
                ServerType.XTC -> 4
                ServerType.PLAYLIST -> 5
                else -> throw Exception("toServerType - invalid - $serverType")
            }
        }

        /**
         * Many-to-one: 3 and 4 both become 4096 and come back through toServerTypeFromDb as 2. A
         * Stalker server of type 3 written through toServerEntity therefore converts back in
         * handleAdded as a type 2 PtServer.
         */
        fun toDbServerType(serverType: Int): Int {
            return when (serverType) {
                2, 3, 4 -> 4096
                5 -> 4097
                else -> throw Exception("toDbServerType - invalid - ${serverType.describeType()}")
            }
        }

        /**
         * Result 6 is accepted by neither toServer nor toServerConfig; handleAdded calls
         * isValidServerType on the result before converting.
         */
        fun toServerTypeFromDb(dbType: Int) = when (dbType) {
            4096 -> 2
            4097 -> 5
            8192 -> 6
            else -> throw Exception("toServerType - invalid - $dbType")
        }
    }
}
