/*
 * Base of a live server: its id, type, name and the stored TV and radio group lists. Subclasses
 * report whether they have groups, supply the groups for a stream type, and give the type name
 * that toString prints first.
 */
package app.live.group

import android.content.Context
import channel.group.Group
import app.live2.ChannelType
import tv.solvinia.molprovider.module.config.UserAgent

/** The base of the live servers (id, type, name and groups). */
abstract class BaseServer(
    val id: Int,
    val type: Int,
    @JvmField var name: String
) {

    val tvGroups = ArrayList<Group>()
    val radioGroups = ArrayList<Group>()
    abstract fun hasGroups(): Boolean
    abstract fun getGroups(streamType: ChannelType): ArrayList<out Group>

    /**
     * Returns the stored list itself, so callers change it in place; any stream type other than TV
     * or RADIO throws IllegalArgumentException.
     */
    fun getGroupList(streamType: ChannelType): ArrayList<Group> = when (streamType) {
        ChannelType.TV -> tvGroups
        ChannelType.RADIO -> radioGroups
        else -> throw IllegalArgumentException("getGroupListInternal - invalid stream type: $streamType, $this")
    }

    open fun getUserAgent(): String? {
        return UserAgent.USER_AGENT_DEFAULT.agent
    }

    open fun getDisplayName(context: Context): String = name
    override fun toString(): String = "${getServerType()}[id: $id, name: $name]"
    abstract fun getServerType(): String
}
