/*
 * Base for configured servers: a Config carries the starting settings, and the class adds views
 * over BaseServer's per-type group lists. getGroups and getVisibleGroups return only shown groups,
 * and nothing while the server is disabled. getAllGroups, countChannels and findGroup see every
 * group whatever its enabled or shown state. copyFrom updates a server from another one, and
 * subclasses extend it.
 */
package app.live.group

import androidx.fragment.app.ParameterChecks
import app.live2.ChannelType
import channel.group.Group
import channel.group.VisibleGroup
import helpers.StringHelpers

abstract class Server(
    config: Config,
) : BaseServer(config.id, config.serverType, config.name) {

    var url: String = config.url
    var offsetTimeMs: Long = config.offsetTimeMs
    var position: Int = config.position
    val useUtc: Boolean = config.useUtc
    val useGroupNumber: Boolean = config.useGroupNumber
    var enabled: Boolean = config.enabled
    val installer: Boolean = config.installer
    var epgUpdateIntervalMs: Long = config.epgUpdateIntervalMs

    final override fun getGroups(type: ChannelType): ArrayList<VisibleGroup> = getVisibleGroups(type)

    fun countChannels(type: ChannelType): Int {
        return getAllGroups(type).sumOf { group -> group.channels.size }
    }

    fun findGroup(groupUid: Group.Uid): VisibleGroup? {
        // Only the list for the uid's stream type is searched; the result is null when no group
        // there has that uid.
        return getGroupList(groupUid.streamType).find { group -> group.uid == groupUid } as VisibleGroup?
    }

    fun getVisibleGroups(streamType: ChannelType): ArrayList<VisibleGroup> {
        val result = ArrayList<VisibleGroup>()
        if (!enabled) {
            return result
        }
        for (group in getGroupList(streamType)) {
            if (group.isShown()) {
                result.add(group as VisibleGroup)
            }
        }
        return result
    }

    fun getAllGroups(streamType: ChannelType): ArrayList<VisibleGroup> {
        // This is the unfiltered list, hidden groups included, cast to VisibleGroup.
        return getGroupList(streamType) as ArrayList<VisibleGroup>
    }

    open fun describe(): String {
        var text = "id: $id, name: $name, type: ${StringHelpers.serverTypeName(type)}, group size tv/radio: ${tvGroups.size}/${radioGroups.size}"
        text += ", url: $url, name:$name, offsetTimeMs:$offsetTimeMs, position:$position, useUtc:$useUtc, useGroupNumber:$useGroupNumber, enabled:$enabled, isInstaller:$installer, epgUpdateIntervalMs:$epgUpdateIntervalMs"
        return text
    }

    open fun copyFrom(server: Server) {
        this.url = server.url
        // Only url, name and offsetTimeMs are copied; position, enabled and the EPG interval keep
        // their own values.
        this.name = server.name
        this.offsetTimeMs = server.offsetTimeMs
    }

    abstract class Config(
        val id: Int,
        val serverType: Int,
        val name: String,
        val url: String,
        val offsetTimeMs: Long,
        val position: Int,
        val enabled: Boolean,
        val installer: Boolean,
        val epgUpdateIntervalMs: Long,
    ) {
        /**
         * Both flags are true for every config, so every server reports useUtc and useGroupNumber
         * as true.
         */
        val useUtc: Boolean = true
        val useGroupNumber: Boolean = true

        init {
            ParameterChecks.checkNotNull(serverType, "serverType")
        }
    }

    data class PlaylistChannelNames(
        val name: String,
        val shortName: String,
    )
}
