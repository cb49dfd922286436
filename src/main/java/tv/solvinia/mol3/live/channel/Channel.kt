/*
 * Models a channel in the live list. An immutable Uid identifies it, while its favourite group
 * ids, lock state and viewing times can change. Equality and hashing of a channel go only by its
 * Uid, which can be written as a string, parcelled, or reduced to a Group.Uid key. Changes made
 * through updateFavGroup and updateLocked notify every registered ChannelListener. Subclasses
 * refine the Uid ids, the number text and the type fields.
 */
package tv.solvinia.mol3.live.channel

import android.os.Parcel
import android.os.Parcelable
import app.live2.ChannelType
import channel.group.Group
import java.util.concurrent.CopyOnWriteArrayList

abstract class Channel(
    uid: Uid,
    name: String?,
    numberMajor: Int,
    numberMinor: Int,
    isLocked: Boolean
) {
    interface ChannelListener {
        fun onFavGroupsChanged()
        fun onLockChanged()
    }

    /**
     * Two Uids are equal only if they are the same runtime class, so a plain Uid never equals a
     * subclass Uid with the same four fields.
     */
    open class Uid(
        @JvmField val serverId: Int,
        @JvmField val groupId: Int,
        @JvmField val channelId: Long,
        @JvmField val streamType: ChannelType
    ) : Parcelable {
        /**
         * Parses the form that toString writes, e.g. "3_12_1045_0" gives serverId 3, groupId 12,
         * channelId 1045 and TV. Too few parts, a non-numeric part or an unknown type code throws.
         */
        @Throws(Exception::class)
        constructor(stringUid: String) : this(stringUid.split("_"))
        private constructor(strings: List<String>) : this(
            strings[0].toInt(), strings[1].toInt(),
            strings[2].toLong(),
            streamTypeOf(strings[3].toInt())
        )

        open fun describe(): String =
            "Channel.Uid[serverId:$serverId, groupId:$groupId, channelId:$channelId, streamType:$streamType]"

        /** The provider's stream id of the channel (channelId). */
        val streamId: Long
            get() = channelId

        /**
         * A plain Uid returns -1 for these three; subclasses that carry the ids override them.
         */
        open fun tsId(): Int = -1
        open fun tpId(): Int = -1
        open fun netId(): Int = -1

        fun toKey() = Group.Uid(
                serverId, groupId, streamType
            )

        /** Parcelable implementation */
        override fun describeContents(): Int = 0
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            // Writes the four fields in the same order that CREATOR reads them back.
            parcel.writeInt(serverId)
            parcel.writeInt(groupId)
            parcel.writeLong(channelId)
            parcel.writeInt(streamType.code)
        }

        override fun equals(other: Any?): Boolean =
            other is Uid && javaClass == other.javaClass && isSameAs(other)

        fun isSameAs(uid: Uid) =
            serverId == uid.serverId && groupId == uid.groupId && channelId == uid.channelId && streamType == uid.streamType

        override fun hashCode(): Int {
            // Hashes the string form, which holds every field that equals compares, so equal Uids
            // hash alike.
            return this.toString().hashCode()
        }

        override fun toString(): String {
            return "${serverId}_${groupId}_${channelId}_${streamType.code}"
        }

        companion object {
            @JvmField
            @Suppress("NewApi")
            val CREATOR = object : Parcelable.Creator<Uid> {
                override fun newArray(size: Int): Array<out Uid?> = arrayOfNulls(size)
                override fun createFromParcel(parcel: Parcel): Uid {
                    return Uid(
                        parcel.readInt(),
                        parcel.readInt(),
                        parcel.readLong(),
                        streamTypeOf(parcel.readInt())
                    )
                }
            }

            /**
             * Maps a stored code to its type: 0 is TV, 1 is RADIO and -1 is NONE. Any other value
             * throws, so a parcel read or string parse with a bad code fails as well.
             */
            fun streamTypeOf(value: Int) = when (value) {
                0 -> ChannelType.TV
                1 -> ChannelType.RADIO
                -1 -> ChannelType.NONE
                else -> throw Exception("invalid value: $value")
            }
        }
    }

    /**
     * Copy-on-write, so a listener can register or unregister while a notification loop iterates.
     */
    val mChannelListeners = CopyOnWriteArrayList<ChannelListener>()
    @JvmField
    val name: String
    open fun getLabel(): String = ""
    val favGroupIds: ArrayList<Int> = ArrayList()
    @JvmField
    val uid: Uid
    val numberMajor: Int
    val numberMinor: Int
    /**
     * Changed through updateLocked, so listeners are told of every change; Java code reads the
     * field.
     */
    @JvmField
    var locked = false

    val isLocked: Boolean
        get() = locked

    /** When the channel was last watched, in ms; the sort by last view puts the latest first. */
    var lastViewTime: Long = 0L

    /** When the channel was added, in ms; the sort by time puts the newest first. */
    var timestamp: Long = 0L

    open val isVisible: Boolean
        get() = true
    open fun isBlocked() = false
    open fun isHidden() = false
    open val isSelectable: Boolean
        get() = true

    val isBlocked: Boolean
        @JvmName("isBlockedValue") get() = isBlocked()

    val isHidden: Boolean
        @JvmName("isHiddenValue") get() = isHidden()

    val majorNumberText: String
        get() = majorNumberText()

    val isTv get() = uid.streamType.isTv
    val isRadio: Boolean
        @JvmName("isRadioValue") get() = uid.streamType.isRadio

    fun isRadio(): Boolean = uid.streamType.isRadio

    fun netId() = uid.netId()
    fun tpId() = uid.tpId()
    fun tsId() = uid.tsId()

    val netId: Int
        @JvmName("netIdValue") get() = uid.netId()
    val tpId: Int
        @JvmName("tpIdValue") get() = uid.tpId()
    val tsId: Int
        @JvmName("tsIdValue") get() = uid.tsId()

    fun isFavorite() = favGroupIds.isNotEmpty()

    /** True while the channel belongs to at least one favourite group. */
    fun hasFavGroups() = favGroupIds.isNotEmpty()

    fun hasFavGroup() = hasFavGroups()

    open fun majorNumberText() = numberMajor.toString()

    /**
     * Adding an id the channel already has throws IllegalStateException. Removing goes by value
     * and does nothing for an absent id. Listeners are notified on every call either way.
     */
    fun updateFavGroup(favGroupId: Int, isFav: Boolean) {
        if (isFav) {
            if (favGroupIds.contains(favGroupId)) {
                throw IllegalStateException(
                    "${this@Channel} already contains favGroupId:$favGroupId"
                )
            }
            favGroupIds.add(favGroupId)
        } else {
            favGroupIds.remove(favGroupId)
        }

        mChannelListeners.forEach {
            it.onFavGroupsChanged()
        }
    }

    /**
     * Listeners are told even when the value does not change.
     */
    fun updateLocked(isLocked: Boolean) {
        this.locked = isLocked
        mChannelListeners.forEach {
            it.onLockChanged()
        }
    }

    open fun toDetailString(): String = "${uid.describe()}, name:$name" +
            ", numberMajor:$numberMajor" +
            ", numberMinor:$numberMinor" +
            ", isLocked:$isLocked" +
            ", favGroupIdList:$favGroupIds"

    /**
     * Final, so every subclass compares by uid alone; this and hashCode stay consistent because
     * both use only the uid.
     */
    final override fun equals(other: Any?): Boolean = other is Channel && uid == other.uid

    final override fun hashCode(): Int {
        return uid.hashCode()
    }

    final override fun toString(): String {
        return "$typeName[name:$name, uid:$uid]"
    }

    abstract val typeName: String
    abstract val channelType: Int

    fun toChannelKey(): Group.Uid = uid.toKey()

    init {
        // A null name is stored as "unknown".
        this.name = name ?: "unknown"
        this.uid = uid
        this.numberMajor = numberMajor
        this.numberMinor = numberMinor
        this.locked = isLocked
    }
}
