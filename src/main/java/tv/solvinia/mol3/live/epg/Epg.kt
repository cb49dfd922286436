/*
 * Models one program guide entry as a read-only Parcelable value, and gives its creator helpers
 * for rebuilding entries from a Parcel, debug timestamp text, minute-level range checks and window
 * filtering. Stored start and end times are base values: offsetMs is added when on-air state is
 * tested or a list is filtered, while duration ignores it. Fields are written to and read from a
 * Parcel in one fixed order, so writeToParcel and EpgCreator must change together. Other code
 * reaches the formatting, range and filter helpers through the companion's CREATOR instance.
 */
package tv.solvinia.mol3.live.epg

import android.os.Parcel
import android.os.Parcelable
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone
import tv.solvinia.mol3.live.channel.Channel

/**
 * Open so placeholder subclasses can reuse it; all time values are milliseconds.
 */
open class Epg(
    @JvmField val channelUid: Channel.Uid,
    @JvmField val catchupId: String,
    @JvmField val name: String,
    @JvmField val baseStartTime: Long,
    @JvmField val baseEndTime: Long,
    @JvmField val offsetMs: Long,
    @JvmField val description: String,
    @JvmField val catchup: Boolean
) : Parcelable {
    /**
     * isCatchup and channelId only return catchup and channelUid under other names.
     */
    val isCatchup: Boolean
        get() = catchup

    /** Start with the offset applied. */
    val startTime: Long
        get() = baseStartTime + offsetMs

    /**
     * Measured on the base times; the offset would shift both ends equally and cancel out.
     */
    val duration: Long
        get() = baseEndTime - baseStartTime

    val channelId: Channel.Uid
        get() = channelUid

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The order here must mirror createFromParcel exactly; the Boolean goes out as one byte, 1 for
     * true and 0 for false.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeParcelable(channelUid, flags)
        parcel.writeString(catchupId)
        parcel.writeString(name)
        parcel.writeLong(baseStartTime)
        parcel.writeLong(baseEndTime)
        parcel.writeLong(offsetMs)
        parcel.writeString(description)
        parcel.writeByte(if (catchup) 1.toByte() else 0.toByte())
    }

    /**
     * Start times are compared after integer division by 1000, so 10_000 and 10_999 ms match,
     * while end times must match to the millisecond; channel uids are compared through their
     * toString text.
     */
    override fun equals(other: Any?): Boolean {
        // Equality uses the same fields as hashCode, so catchupId, offsetMs, description and catchup
        // never affect it.
        return other is Epg && other.channelUid.toString() == channelUid.toString() &&
                other.name == name && other.baseStartTime / 1000 == baseStartTime / 1000 &&
                other.baseEndTime == baseEndTime
    }

    /**
     * The key string truncates the start to seconds just as equals does, so entries that are equal
     * there also hash alike.
     */
    override fun hashCode(): Int {
        return (channelUid.toString() + "_" + name + "_" + baseStartTime / 1000 +
                "_" + baseEndTime).hashCode()
    }

    public override fun toString(): String {
        val readableFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss",
            Locale.getDefault()).clone() as SimpleDateFormat
        readableFormat.timeZone = TimeZone.getTimeZone("UTC")
        // Times use flags 14, which is 2 + 4 + 8, so raw millis, UTC text and default-zone text
        // all appear; the offset shows in whole minutes, truncated (90_000 ms prints 1), and the
        // description is cut to its first 20 characters.
        return ("Epg[channel uid:" + channelUid + ", hashCode:" + hashCode()
                + ", epgCatchupId:" + catchupId
                + ", name:" + name
                + ", startTime:" + CREATOR.formatTimestamp(baseStartTime, 14)
                + ", endTime:" + CREATOR.formatTimestamp(baseEndTime, 14)
                + ", offset minute:" + offsetMs / 60000 + ", description:{"
                + String.format("%.20s", description) + "}"
                + ", isCatchup:" + catchup
                + ']')
    }

    /**
     * Both ends are shifted by offsetMs before the minute-level check, e.g. base 10:00–11:00 with
     * a 30-minute offset is on air from 10:30 up to but not including 11:30.
     */
    fun isOnAir(timeMs: Long): Boolean {
        return CREATOR.isTimeInRange(
            baseStartTime + offsetMs, baseEndTime + offsetMs, timeMs)
    }

    /**
     * Rebuilds entries from a Parcel and also holds the time helpers that the companion exposes
     * through CREATOR.
     */
    class EpgCreator : Parcelable.Creator<Epg> {
        /**
         * Reads fields in the order writeToParcel writes them; the !! calls throw if the parcel
         * holds null for the uid or for any string.
         */
        override fun createFromParcel(source: Parcel): Epg {
            val channelUid = source.readParcelable<Channel.Uid>(
                Channel.Uid::class.java.classLoader
            )!!
            val epgCatchupId = source.readString()!!
            val name = source.readString()!!
            val baseStartTime = source.readLong()
            val baseEndTime = source.readLong()
            val offsetMs = source.readLong()
            val description = source.readString()!!
            val catchup = source.readByte() != 0.toByte()
            return Epg(channelUid, epgCatchupId, name, baseStartTime, baseEndTime, offsetMs, description,
                catchup)
        }

        override fun newArray(size: Int): Array<Epg?> {
            return arrayOfNulls(size)
        }

        /**
         * Each known flag bit adds one labelled part: with 14 the result is
         * "(ms/utc/gmt:<millis>/<UTC text>/<default-zone text>)", and with none of those bits it
         * is just "(:)". The "gmt" part uses the device's default time zone.
         */
        fun formatTimestamp(timestamp: Long, formatFlags: Int): String {
            val isMilliseconds = (formatFlags and FORMAT_FLAG_MS) != 0
            val isUTC = (formatFlags and FORMAT_FLAG_UTC) != 0
            val isGmt = (formatFlags and FORMAT_FLAG_GMT) != 0
            val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
            val readableFormat = sdf.clone() as SimpleDateFormat
            readableFormat.timeZone = TimeZone.getTimeZone("UTC")
            val sb = StringBuilder("(")
            if (isMilliseconds) {
                sb.append("ms/")
            }
            if (isUTC) {
                sb.append("utc/")
            }
            if (isGmt) {
                sb.append("gmt")
            }
            sb.append(":")
            if (isMilliseconds) {
                sb.append(timestamp.toString() + "/")
            }
            if (isUTC) {
                sb.append(readableFormat.format(timestamp) + "/")
            }
            if (isGmt) {
                sb.append(sdf.format(timestamp))
            }
            sb.append(")")
            return sb.toString()
        }

        /**
         * Compares whole minutes, with begin inclusive and end exclusive; e.g. begin 60_000 and
         * end 180_000 give minutes 1 and 3, so 179_999 (minute 2) is in range and 180_000 is not.
         */
        fun isTimeInRange(beginTimeInclusive: Long, endTimeEndExclusive: Long, referenceTime: Long): Boolean {
            val beginMinutes = beginTimeInclusive / 60000
            val endMinutes = endTimeEndExclusive / 60000
            val refMinutes = referenceTime / 60000
            return beginMinutes <= refMinutes && refMinutes < endMinutes
        }

        /**
         * Returns a new list and leaves epgList unchanged. An entry is kept only if its
         * offset-applied start minute is before the window's end minute. With beginTime true it
         * must also start at or after the window start; otherwise it only has to end after that
         * start, so entries already running are kept.
         */
        fun filterEpgs(epgList:MutableList<Epg>, baseStartTime:Long, baseEndTime:Long, beginTime:Boolean) : ArrayList<Epg>
        {
            val baseStartMinute  = baseStartTime / 1000 / 60
            val baseEndMinute  = baseEndTime / 1000 / 60

            val filteredList = ArrayList<Epg>()
            for(epg in epgList) {
                val startTimeMinute = (epg.baseStartTime + epg.offsetMs) / 1000 / 60
                val endTimeMinute = (epg.baseEndTime + epg.offsetMs) / 1000 / 60

                // For a 10:00–12:00 window, an entry from 09:30 to 10:30 passes when beginTime is
                // false (it ends at 10:30, after 10:00) but fails when it is true (it starts at
                // 09:30, before 10:00).
                val result = if (beginTime) startTimeMinute >= baseStartMinute else endTimeMinute > baseStartMinute
                if (result == true && startTimeMinute < baseEndMinute) {
                    filteredList.add(epg)
                }
            }
            return filteredList
        }

        /**
         * The flags are the values 2, 4 and 8; the value 1 has no flag.
         */
        private val FORMAT_FLAG_MS = 1 shl 1
        private val FORMAT_FLAG_UTC = 1 shl 2
        private val FORMAT_FLAG_GMT = 1 shl 3
    }

    companion object {
        @JvmField
        val CREATOR: EpgCreator = EpgCreator()

        /**
         * Flags 14 make the text hold the raw millis, UTC and default-zone forms.
         */
        fun timeToString(timeMs: Long): String = CREATOR.formatTimestamp(timeMs, 14)
    }
}
