package provider

import app.channel.state.ChannelMappings
import app.channel.state.PinnedGroups
import app.channel.state.ServerWrapper
import app.live.group.Server
import app.live2.ChannelType
import channel.group.Group
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The live data the live manager reads: servers, pinned groups, and the channel and EPG sources
 * whose listeners are told when their data changes.
 */
object DataSources {

    /** Called when a source's data has changed. */
    fun interface SourceListener {
        fun onChanged()
    }

    /** A data source holding the listeners told about its changes. */
    class Source {
        val listeners: CopyOnWriteArrayList<SourceListener> = CopyOnWriteArrayList()

        fun notifyChanged() {
            for (listener in listeners) {
                listener.onChanged()
            }
        }
    }

    /** Servers by id, read from the provider's server store. */
    class ServerSource {
        fun getServer(serverId: Int): Server? = ServerWrapper.getServer2(serverId)
    }

    /** A pinned group and its order in the pinned list. */
    data class PinnedGroup(val groupUid: Group.Uid, val order: Int)

    /** The stored pinned groups. */
    class PinnedGroupSource {
        fun getPinnedGroups(): List<PinnedGroup> =
            PinnedGroups.loadPinnedGroups().map { PinnedGroup(it.groupUid, it.position) }

        fun setPinned(groupUid: Group.Uid, pinned: Boolean, order: Int) {
            PinnedGroups.setGroupPinned(groupUid, pinned, order)
        }
    }

    val channelSource: Source = Source()
    val epgSource: Source = Source()
    val serverWrapper: ServerSource = ServerSource()
    val pinnedGroups: PinnedGroupSource = PinnedGroupSource()

    /** TV is stored as 0 and RADIO as 1; any other type throws. */
    @JvmStatic
    fun streamTypeCode(streamType: ChannelType): Int = ChannelMappings.streamTypeToIndex(streamType)
}
