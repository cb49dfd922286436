/*
 * Adds tuner details to a channel: frequency, bandwidth and tuner type on the channel itself, and
 * three non-negative ids on its UidTn identity. UidTn extends the base string and parcel forms by
 * appending netId, tpId and tsId after the base fields. Its equality requires all seven values to
 * match. Every TnChannel starts unlocked, and it builds the number text and the frequency text
 * shown for it.
 */
package tv.solvinia.mol3.live.channel

import android.os.Parcel
import android.os.Parcelable
import app.live2.ChannelType

class TnChannel(
    uid: UidTn,
    name: String,
    numberMajor: Int,
    numberMinor: Int,
    val tunerType: Int,
    val freq: Int,
    val bandWidth: Int,
    val freqChNumber: Int
) : Channel(uid, name, numberMajor, numberMinor, false) {
    val freqChIndex = 0

    class UidTn : Uid {
        val netId: Int
        val tpId: Int
        val tsId: Int

        /**
         * Expects the base form plus three parts, e.g. "3_12_1045_0_1_20_300" gives netId 1, tpId
         * 20 and tsId 300. The base constructor parses only the first four parts. A negative id
         * throws IllegalArgumentException.
         */
        @Throws(Exception::class)
        constructor(stringUid: String) : super(stringUid) {
            val s = stringUid.split("_")
            netId = s[4].toInt()
            tpId = s[5].toInt()
            tsId = s[6].toInt()
            require(!(netId < 0 || tpId < 0 || tsId < 0)) { "invalid ids - stringUid:$stringUid" }
        }

        /**
         * Rejects a negative netId, tpId or tsId before any of them is stored.
         */
        constructor(
            serverId: Int,
            groupId: Int,
            channelId: Long,
            streamType: ChannelType,
            netId: Int,
            tpId: Int,
            tsId: Int
        ) : super(serverId, groupId, channelId, streamType) {
            require(!(netId < 0 || tpId < 0 || tsId < 0)) { "invalid ids - netId:$netId, tpId:$tpId, tsId:$tsId" }
            this.netId = netId
            this.tpId = tpId
            this.tsId = tsId
        }

        override fun tpId() = tpId
        override fun tsId() = tsId
        override fun netId() = netId

        override fun describe(): String {
            return "TnChannel.UidTn[serverId:$serverId, groupId:" +
                "$groupId, channelId:$channelId, streamType:$streamType, netId:$netId, tpId:$tpId, tsId:$tsId"
        }

        override fun hashCode(): Int {
            return this.toString().hashCode()
        }

        override fun toString(): String {
            return super.toString() + "_" + this.netId + "_" + this.tpId + "_" + this.tsId
        }

        /**
         * Unlike the base equals, this accepts any UidTn and adds the three ids to the base
         * comparison.
         */
        override fun equals(other: Any?): Boolean =
            other is UidTn && isSameAs(other) && netId == other.netId && tpId == other.tpId && tsId == other.tsId

        /** Parcelable implementation */
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            // The base fields come first, then the three ids, matching the read order in CREATOR
            // below.
            super.writeToParcel(parcel, flags)
            parcel.writeInt(this.netId)
            parcel.writeInt(this.tpId)
            parcel.writeInt(this.tsId)
        }

        companion object {
            @JvmField
            @Suppress("NewApi")
            val CREATOR = object : Parcelable.Creator<UidTn> {
                override fun newArray(size: Int): Array<out UidTn?> = arrayOfNulls(size)
                override fun createFromParcel(parcel: Parcel): UidTn {
                    val serverId = parcel.readInt()
                    val groupId = parcel.readInt()
                    val channelId = parcel.readLong()
                    val streamType = streamTypeOf(parcel.readInt())
                    val netId = parcel.readInt()
                    val tpId = parcel.readInt()
                    val tsId = parcel.readInt()
                    return UidTn(serverId, groupId, channelId, streamType, netId, tpId, tsId)
                }
            }

            fun hasAnyValidId(netId: Int, tpId: Int, tsId: Int) = netId >= 0 || tpId >= 0 || tsId >= 0
        }
    }

    override fun majorNumberText(): String {
        // tuner type 2 shows the minor number after the major one
        return if (tunerType == 2) {
            // Major 7 with minor 1 gives "7.1"; a minor of 0 or less gives just "7".
            if (this.numberMinor > 0) this.numberMajor.toString() + "." + this.numberMinor else this.numberMajor.toString()
        } else super.majorNumberText()
    }

    override val typeName = "TnChannel"

    override val channelType = 6

    override fun toDetailString(): String =
        "TnChannel[${super.toDetailString()}, tunerType:$tunerType, freq:$freq, bandWidth:$bandWidth, freqChNumber:$freqChNumber, freqChIndex:$freqChIndex]"

    /**
     * With tunerType "T", showTunerType true, freqChNumber 21 and freq 474000000, this returns "T
     * : Ch.21 474.0Mhz". freq is divided by 1,000,000 before the Mhz suffix, so it is held in Hz.
     */
    fun formatChannelText(tunerType: String, showTunerType: Boolean): String {
        val sb = StringBuilder()
        if (showTunerType) {
            sb.append(tunerType).append(" : ")
        }
        sb.append("Ch.").append(freqChNumber)
        if (freqChIndex > 0) {
            sb.append("-").append(freqChIndex)
        }
        sb.append(" ").append(freq.toDouble() / 1000000).append("Mhz")
        return sb.toString()
    }
}
