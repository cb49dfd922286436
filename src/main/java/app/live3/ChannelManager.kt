/*
 * Puts the tuner channel store, the OTT servers and the local custom server behind one lookup API
 * for channels, groups and servers. Each lookup picks its store from the uid or id: tuner uids go
 * to tunerGroups by stream type, and other ids are matched against the local server and then the
 * OTT servers. Listeners sit in a copy-on-write list, so iterating it works on a snapshot even if
 * listeners are added or removed meanwhile. settings and state are mutable holders shared by every
 * user of this instance.
 */
package app.live3

import app.live.group.CustomServer
import app.live.group.BaseServer
import app.live2.ChannelType
import app.live2.LiveLog
import channel.group.Group
import java.util.concurrent.CopyOnWriteArrayList
import tv.solvinia.mol3.live.channel.Channel
import tv.solvinia.mol3.live.channel.TnChannel

class ChannelManager {
    interface ChannelListener {
        fun onUpdated()
    }

    val tunerGroups = app.livechannel.ChannelManager()
    val ottServers = OttChannelManager()
    internal val localGroups = CustomServer()
    val listeners = CopyOnWriteArrayList<ChannelListener>()
    val favorites = localGroups.favoriteManager
    internal val favoriteInfo = localGroups.pinnedState
    /**
     * Same object as tunerGroups under another name, as tunerState is too.
     */
    val tunerStore = tunerGroups

    /** Timing settings of the channel lists. */
    class Settings {
        /** Wait in ms before a started channel's stream id is checked; 0 checks at once. */
        var delayToCheckStreamId: Long = 0L
    }

    val settings = Settings()

    /** Channel list state: channelVersion counts the updates sent to listeners. */
    class State {
        var channelVersion: Long = 0L
    }

    val state = State()

    /**
     * Registered first, so it comes before any listener added later; each onUpdated call raises
     * channelVersion by one.
     */
    init {
        listeners.add(object : ChannelListener {
            override fun onUpdated() {
                state.channelVersion++
            }
        })
    }

    /** The custom server of the favorite, watchlist and pinned groups (localGroups). */
    internal val customServer: CustomServer
        get() = localGroups

    /** The tuner channel store (tunerGroups). */
    val tunerState: app.livechannel.ChannelManager
        get() = tunerGroups

    /** Same as isStreamAvailable. */
    fun hasChannels(streamType: ChannelType): Boolean = isStreamAvailable(streamType)

    /**
     * Returns null for a tuner uid whose stream type has no group. Logs and returns null when the
     * OTT server id is unknown or that server has no group for uid.toKey().
     */
    fun getChannel(uid: Channel.Uid): Channel? {
        var channel: Channel? = null
        if (uid is TnChannel.UidTn) {
            val store = tunerGroups.getGroup(uid.streamType)
            channel = store?.getChannel(uid)
        } else if (ottServers.hasServer(uid.serverId)) {
            val ottServer = ottServers.getServer(uid.serverId)
            var group = ottServer.findGroup(uid.toKey())
            if (group != null) {
                channel = group.getChannel(uid)
            } else {
                LiveLog.info("ChannelMgrOtt", "getChannel - invalid group uid: " + uid.toKey())
            }
        } else {
            LiveLog.info("ChannelMgrOtt", "getChannel - invalid server id - uid: $uid")
        }
        return channel
    }

    /**
     * The order is the tuner store (only when it has groups), then the custom server (only if
     * includeCustom), then the enabled OTT servers. With includeCustom false and an empty tuner
     * store, only OTT servers remain.
     */
    fun getServers(includeCustom: Boolean): ArrayList<BaseServer> {
        val servers = ArrayList<BaseServer>()
        val tunerGroup = tunerGroups.groupStore
        if (tunerGroup != null && tunerGroup.hasGroups()) {
            servers.add(tunerGroup)
        }

        if (includeCustom) {
            servers.add(localGroups)
        }

        servers.addAll(ottServers.getEnabledServers())
        return servers
    }

    /**
     * The tuner group is chosen only on an exact uid match; otherwise local groups are tried, then
     * the OTT server if it is enabled. An IllegalArgumentException from either lookup is printed
     * and yields null.
     */
    fun getGroup(groupUid: Group.Uid): Group? {
        var group: Group? = null
        val tnGroup = tunerGroups.getGroup(groupUid.streamType)
        if (tnGroup != null && tnGroup.uid == groupUid) {
            group = tnGroup
        } else {
            try {
                group = localGroups.getGroup(groupUid)
                if (group == null) {
                    val ottServer = ottServers.getServer(groupUid.serverId)
                    if (ottServer.enabled) {
                        group = ottServer.findGroup(groupUid)
                    }
                }
            } catch (ex: IllegalArgumentException) {
                ex.printStackTrace()
                group = null
            }
        }
        return group
    }

    /**
     * The tuner store is tried first, so it wins if its id equals the local server's id.
     */
    fun getServer(serverId: Int): BaseServer? {
        var server: BaseServer? = null
        val tunerGroup = tunerGroups.groupStore
        if (tunerGroup != null && serverId == tunerGroup.id) {
            server = tunerGroup
        } else if (serverId == localGroups.id) {
            server = localGroups
        } else {
            try {
                server = ottServers.getServer(serverId)
            } catch (ex: IllegalArgumentException) {
                // unknown server id
            }
        }
        return server
    }

    /**
     * True if the tuner store has channels of this type, or if an OTT group of that type is found.
     */
    fun isStreamAvailable(streamType: ChannelType): Boolean {
        var available = tunerGroups.hasChannels(streamType)
        if (!available) {
            val group = ottServers.findGroup(streamType)
            available = group != null
        }
        return available
    }
}
