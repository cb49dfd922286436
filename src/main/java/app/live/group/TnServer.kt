/*
 * A server that holds one TV group and one radio group, both created with the server's id and
 * name.
 */
package app.live.group

import channel.group.Group
import channel.group.TnGroup
import app.live2.ChannelType

class TnServer(
    name: String,
    var serverId: Int,
    var serverGroup: Int,
    var enable: Boolean,
    var lastUpdated: Long,
) : BaseServer(65535, 6, name) {
    override fun getGroups(streamType: ChannelType): ArrayList<Group> = getGroupList(streamType)
    override fun getServerType(): String = "TnServer"

    /**
     * True when either the TV list or the radio list holds at least one group.
     */
    override fun hasGroups(): Boolean = getGroupList(ChannelType.TV).isNotEmpty() || getGroupList(ChannelType.RADIO).isNotEmpty()

    fun getFirstGroup(streamType: ChannelType): TnGroup? {
        val groups = getGroupList(streamType)
        return when (groups.isNotEmpty()) {
            // The first entry is cast to TnGroup, so a group of another type at index 0 would
            // throw ClassCastException.
            true -> groups[0] as TnGroup
            false -> null
        }
    }

    fun initGroups() {
        // Guards against a second call: once it has run, hasGroups is true, so calling it again
        // throws.
        if (hasGroups()) throw Exception("TnServer - initGroups - already has groups")
        getGroupList(ChannelType.TV).add(TnGroup(id, name, ChannelType.TV))
        getGroupList(ChannelType.RADIO).add(TnGroup(id, name, ChannelType.RADIO))
    }
}
