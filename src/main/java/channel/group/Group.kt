/*
 * Base of every channel group: identifies a group by a Uid of server id, group id and stream type,
 * holds its channel list and calls registered listeners after each change. Equality and hashing go
 * through the Uid, but each subclass decides through isSameKind which other groups may compare
 * equal. A Uid round-trips through a serverId_groupId_streamType string.
 */
package channel.group

import app.live2.ChannelType
import app.epg.WrapperEpg
import channel.model.TvChannel
import tv.solvinia.mol3.live.channel.Channel
import tv.solvinia.mol3.live.epg.Epg
import java.util.concurrent.CopyOnWriteArrayList

sealed class Group(val uid: Uid, name: String) {
    class Uid {
        val serverId: Int
        val groupId: Int
        val streamType: ChannelType

        constructor(serverId: Int, groupId: Int, streamType: ChannelType) {
            this.serverId = serverId
            this.groupId = groupId
            this.streamType = streamType
        }

        // Parses the "serverId_groupId_streamType" form written by toString()
        @Throws(Exception::class)
        constructor(stringUid: String) {
            // E.g. "3_17_0" gives serverId 3, groupId 17 and TV; fewer than three parts or
            // non-numeric parts throw, as does a stream value other than -1, 0 or 1.
            val list = stringUid.split("_")
            serverId = list[0].toInt()
            groupId = list[1].toInt()
            streamType = when (val value = list[2].toInt()) {
                -1 -> ChannelType.NONE
                0 -> ChannelType.TV
                1 -> ChannelType.RADIO
                else -> throw Exception("invalid value: $value")
            }
        }

        /**
         * Writes streamType.value, which the string constructor maps back for -1, 0 and 1.
         */
        override fun toString() = "${serverId}_${groupId}_${streamType.value}"
        fun describeUid(): String {
            val sb = StringBuilder()
            sb.append("Group.Uid")
            sb.append("[")
            sb.append("serverId:")
            sb.append(serverId)
            sb.append(", ")
            sb.append("groupId:")
            sb.append(groupId)
            sb.append(", ")
            sb.append("streamType:")
            sb.append(streamType)
            sb.append("]")
            return sb.toString()
        }

        override fun equals(other: Any?) =
            other is Uid && serverId == other.serverId && streamType == other.streamType && groupId == other.groupId

        /**
         * Hashes the describeUid string, which holds the same three fields that equals compares,
         * so equal Uids hash alike.
         */
        override fun hashCode() = describeUid().hashCode()
    }

    val channels = ArrayList<Channel>()
    /**
     * CopyOnWriteArrayList lets listeners be added or removed while a change is being announced
     * without disturbing the loop.
     */
    val listeners = CopyOnWriteArrayList<Listener2>()
    var name: String = name
    var pinned = false


    /**
     * Each mutator changes channels first and then calls every listener's onChanged, so listeners
     * see the new list.
     */
    fun addChannel(channel: Channel) {
        channels.add(channel)
        listeners.forEach {
            it.onChanged()
        }
    }

    fun removeChannel(channel: Channel) {
        // Removes only the first equal entry; a channel that is not present still triggers
        // onChanged.
        channels.remove(channel)
        listeners.forEach {
            it.onChanged()
        }
    }

    open fun setChannels(channels: ArrayList<Channel>) {
        this.channels.clear()
        this.channels.addAll(channels)

        listeners.forEach {
            it.onChanged()
        }
    }

    fun findChannel(uid_: Channel.Uid) = channels.find {
        it.uid == uid_
    }

    /**
     * Throws IllegalArgumentException, instead of returning null, when findChannel finds no match.
     */
    fun getChannel(uid: Channel.Uid) =
        findChannel(uid) ?: throw IllegalArgumentException("getChannel - invalid uid - ${uid.describe()}, group:$this, channelList: $channels")

    final override fun hashCode() = uid.hashCode()
    /**
     * Equal only when this group's isSameKind accepts the other and both Uids match, which keeps
     * equal groups on the same Uid-based hashCode.
     */
    final override fun equals(other: Any?) =
        if (!isSameKind(other)) {
            false
        } else {
            val otherGroup = other as Group
            otherGroup.uid == uid
        }

    abstract fun isSameKind(other: Any?): Boolean

    final override fun toString(): String {
        val sb = StringBuilder()
        sb.append(getTypeName())
        sb.append("[")
        sb.append("uid:")
        sb.append(uid)
        sb.append(", ")
        sb.append("name:")
        sb.append(name)
        sb.append(", ")
        sb.append("channel size:")
        sb.append(channels.size)
        sb.append("]")

        return sb.toString()
    }

    abstract fun getTypeName(): String
    abstract fun isCustom(): Boolean

    val isCustom: Boolean
        /**
         * JvmName keeps this getter from clashing on the JVM with the isCustom() function of the
         * same signature.
         */
        @JvmName("isCustomValue") get() = isCustom()
    open fun isShown(): Boolean {
        return true
    }

    /** The channel's program at timeMs from the EPG store, or null. */
    fun getEpg(channel: Channel, timeMs: Long): Epg? =
        (channel as? TvChannel)?.let { WrapperEpg.getEpgs(it, 1, timeMs, 0, false).firstOrNull() }

    open fun describe(): String {
        val sb = StringBuilder()
        sb.append(uid)
        sb.append(", ")
        sb.append("name:")
        sb.append(name)
        sb.append(", ")
        sb.append("channel size:")
        sb.append(channels.size)
        sb.append(", ")
        sb.append("pinnedPosition:")
        sb.append(pinned)

        return sb.toString()
    }

    interface Listener2 {
        fun onChanged()
    }
}
