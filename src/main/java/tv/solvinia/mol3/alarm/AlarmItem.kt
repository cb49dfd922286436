package tv.solvinia.mol3.alarm

import android.os.Parcel
import android.os.Parcelable
import app.live2.ChannelType
import channel.group.Group
import java.text.DateFormatSymbols
import java.util.Calendar
import java.util.StringTokenizer
import kotlinx.coroutines.AppUtils
import app.screen.Logger2
import tv.solvinia.mol3.MolService
import tv.solvinia.mol3.live.channel.Channel
import tv.solvinia.mol3.live.channel.TnChannel
import tv.solvinia.mol3.live.epg.Epg

class AlarmItem : Parcelable, Cloneable, MolService.ChannelStartListener {

    val id: Int
    val alarmData: AlarmData
    val channelUid: Channel.Uid

    val channelName: String

    val epg: Epg?

    constructor(id: Int, alarmData: AlarmData, channelUid: Channel.Uid, channelName: String, epg: Epg?) {
        this.id = id
        this.alarmData = alarmData
        this.channelUid = channelUid
        this.channelName = channelName
        this.epg = epg
    }

    constructor(parcel: Parcel) {
        id = parcel.readInt()

        val tempAlarmData = AlarmData.AlarmDataFactory.create(
            parcel.readLong(),
            parcel.readLong(),
            parcel.readLong(),
            parcel.readInt(),
            parcel.readInt(),
            parcel.readInt(),
            parcel.readString(),
            parcel.readLong(),
            parcel.readLong(),
            parcel.readString()!!,
            parcel.readLong(),
            parcel.readInt()
        )
        alarmData = tempAlarmData

        val serverId = parcel.readInt()
        val groupId = parcel.readInt()
        val channelId = parcel.readLong()
        val streamType = when (val value = parcel.readInt()) {
            -1 -> ChannelType.NONE
            0 -> ChannelType.TV
            1 -> ChannelType.RADIO
            else -> throw Exception("invalid value: $value")
        }
        val netId = parcel.readInt()
        val tpId = parcel.readInt()
        val tsId = parcel.readInt()
        channelUid = if (TnChannel.UidTn.hasAnyValidId(netId, tpId, tsId)) {
            TnChannel.UidTn(serverId, groupId, channelId, streamType, netId, tpId, tsId)
        } else {
            Channel.Uid(serverId, groupId, channelId, streamType)
        }

        channelName = parcel.readString()!!

        epg = parcel.readParcelable(Epg::class.java.classLoader)
    }

    /** Where a recording for this alarm is written: the storage chosen for recordings. */
    val usbPath: String
        get() = app.screen.StorageUtils.getRecordSelection().path

    val name: String
        get() = alarmData.eventName

    val startTimeMs: Long
        get() = alarmData.startTimeMs

    val durationMs: Long
        get() = alarmData.endTimeMs - alarmData.startTimeMs

    public override fun clone(): AlarmItem {
        return AlarmItem(id, (alarmData).clone(), channelUid, channelName, epg)
    }

    fun getChannelInfo(): Group.Uid {
        return channelUid.toKey()
    }

    fun getSimpleInfo(): String {
        return StringBuilder("AlarmItem simple info[").append("id: ").append(id).append(", ")
            .append("AlarmData simple[alarm:").append(alarmData.eventName).append('/')
            .append(AppUtils.formatDateMinutes(alarmData.startTimeMs)).append(" ~ ").append(AppUtils.formatDateMinutes(alarmData.endTimeMs)).append(']')
            .append(", ")
            .append("channel:").append(channelName).append(']')
            .toString()
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun toString(): String {
        return "AlarmItem[id: $id, $alarmData, ${channelUid.describe()}, channelName:$channelName, $epg]"
    }


    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(id)

        alarmData.run {
            dest.writeLong(orgStartTimeMs)
            dest.writeLong(orgEndTimeMs)
            dest.writeLong(extraRecTimeMs)
            dest.writeInt(type)
            dest.writeInt(repeatType)
            dest.writeInt(repeatDayFlags)
            dest.writeString(skippedDatesString)
            dest.writeLong(startTimeMs)
            dest.writeLong(endTimeMs)
            dest.writeString(eventName)
            dest.writeLong(lastStartedTimeMs)
            dest.writeInt(extraFlags)
        }

        channelUid.run {
            serverId.let { dest.writeInt(it) }
            groupId.let { dest.writeInt(it) }
            channelId.let { dest.writeLong(it) }
            streamType.value.let { dest.writeInt(it) }
            netId().let { dest.writeInt(it) }
            tpId().let { dest.writeInt(it) }
            tsId().let { dest.writeInt(it) }
        }

        dest.writeString(channelName)

        dest.writeParcelable(epg, flags)
    }

    class AlarmData : Cloneable {
        // original start time, end time
        val orgStartTimeMs: Long
        val orgEndTimeMs: Long

        // subtracted from orgStartTimeMs and added to orgEndTimeMs
        // into startTimeMs, endTimeMs by applyExtraRecTime()
        val extraRecTimeMs: Long

        var type: Int

        // default: REPEAT_ONCE
        var repeatType: Int
        val repeatingDays: ArrayList<Int>
        val skippedDates: ArrayList<Long>

        var startTimeMs: Long
        var endTimeMs: Long
        var eventName: String

        // checked to prevent starting once more
        var lastStartedTimeMs: Long

        val extraFlags: Int


        companion object AlarmDataFactory {
            const val TYPE_NONE = -1
            const val TYPE_PLAY = 0
            const val TYPE_REC = 1

            const val REPEAT_ONCE = 1
            const val REPEAT_WEEKLY = 3

            private const val DAY_MS = 86400000L

            /* compared at minute precision */
            fun isTimeConflicted(aStartTimeMs: Long, aEndTimeMs: Long, bStartTimeMs: Long, bEndTimeMs: Long): Boolean {
                Logger2.logInfo("AlarmItem", "isTimeConflicted - hour A: ${AppUtils.formatDateMinutes(aStartTimeMs)} ~ ${AppUtils.formatDateMinutes(aEndTimeMs)}")
                Logger2.logInfo("AlarmItem", "isTimeConflicted - hour B: ${AppUtils.formatDateMinutes(bStartTimeMs)} ~ ${AppUtils.formatDateMinutes(bEndTimeMs)}")

                val aStartMinutes = aStartTimeMs / 60_000
                val aEndMinutes = aEndTimeMs / 60_000
                val bStartMinutes = bStartTimeMs / 60_000
                val bEndMinutes = bEndTimeMs / 60_000
                return (bStartMinutes <= aStartMinutes && aStartMinutes < bEndMinutes)
                        || (bStartMinutes + 1 <= aEndMinutes && aEndMinutes <= bEndMinutes)
                        || (aStartMinutes > bStartMinutes && aEndMinutes < bEndMinutes)
                        || (aStartMinutes < bStartMinutes && aEndMinutes > bEndMinutes)
            }

            fun create(
                orgStartTimeMs: Long,
                orgEndTimeMs: Long,
                extraRecTimeMs: Long,
                type: Int,
                repeatType: Int,
                repeatingDaysInt: Int,
                skippedDatesString: String?,
                startTimeMs: Long,
                endTimeMs: Long,
                eventName: String,
                lastStartedTimeMs: Long,
                extraFlags: Int
            ): AlarmData {
                // day flags -> Calendar days (Monday..Saturday, then Sunday)
                val repeatingDays = ArrayList<Int>().apply {
                    DAY_FLAGS.forEach { flag ->
                        if (repeatingDaysInt and flag == flag) add(
                            DAY_FLAGS.indexOfFirst { it == flag }.apply { require(this in DAY_FLAGS.indices) { "parseCalendarDay invalid alarm day: $flag" } }.plus(2)
                                .let { (if (it <= Calendar.SATURDAY) it else Calendar.SUNDAY) }
                        )
                    }
                }

                val skippedDates = skippedDatesString?.let { skippedDates ->
                    val skippedDatesList = ArrayList<Long>()
                    StringTokenizer(skippedDates, "|").run {
                        while (this.hasMoreTokens()) {
                            skippedDatesList.add((this.nextToken()).toLong() * DAY_MS) // milli seconds
                        }
                    }
                    skippedDatesList
                } ?: ArrayList()

                return AlarmData(orgStartTimeMs, orgEndTimeMs, extraRecTimeMs, type, repeatType, repeatingDays, skippedDates, startTimeMs, endTimeMs, eventName, lastStartedTimeMs, extraFlags)
            }
        }

        class TimeRange(val startMs: Long, val endMs: Long) {
            override fun toString(): String {
                return "Time[${AppUtils.formatDateMinutes(startMs)} ~ ${AppUtils.formatDateMinutes(endMs)}]"
            }

            override fun equals(other: Any?): Boolean {
                if (this === other) return true
                if (other !is TimeRange) return false

                if (startMs != other.startMs) return false
                if (endMs != other.endMs) return false

                return true
            }

            override fun hashCode(): Int {
                var result = startMs.hashCode()
                result = 31 * result + endMs.hashCode()
                return result
            }
        }


        /** A one-time alarm with no repeat days and no skipped dates. */
        constructor(
            orgStartTimeMs: Long,
            orgEndTimeMs: Long,
            extraRecTimeMs: Long,
            type: Int,
            startTimeMs: Long,
            endTimeMs: Long,
            eventName: String
        ) : this(
            orgStartTimeMs,
            orgEndTimeMs,
            extraRecTimeMs,
            type,
            ArrayList(),
            ArrayList(),
            startTimeMs,
            endTimeMs,
            eventName
        )

        constructor(
            orgStartTimeMs: Long,
            orgEndTimeMs: Long,
            extraRecTimeMs: Long,
            type: Int,
            repeatingDays: ArrayList<Int>,
            skippedDates: ArrayList<Long>,
            startTimeMs: Long,
            endTimeMs: Long,
            eventName: String
        ) : this(
            orgStartTimeMs,
            orgEndTimeMs,
            extraRecTimeMs,
            type,
            REPEAT_ONCE,
            repeatingDays,
            skippedDates,
            startTimeMs,
            endTimeMs,
            eventName,
            0L,
            0
        )

        constructor(
            orgStartTimeMs: Long,
            orgEndTimeMs: Long,
            extraRecTimeMs: Long,
            type: Int,
            repeatType: Int,
            repeatingDays: ArrayList<Int>,
            skippedDates: ArrayList<Long>,
            startTimeMs: Long,
            endTimeMs: Long,
            eventName: String,
            lastStartedTimeMs: Long,
            extraFlags: Int
        ) {
            this.orgStartTimeMs = orgStartTimeMs
            this.orgEndTimeMs = orgEndTimeMs
            this.extraRecTimeMs = extraRecTimeMs
            this.type = type
            this.repeatType = repeatType
            this.repeatingDays = repeatingDays
            this.skippedDates = skippedDates
            this.startTimeMs = startTimeMs
            this.endTimeMs = endTimeMs
            this.eventName = eventName
            this.lastStartedTimeMs = lastStartedTimeMs
            this.extraFlags = extraFlags
        }

        fun applyExtraRecTime() {
            Logger2.logInfo("AlarmItem", "applyExtraRecTime - prev:${AppUtils.formatDateMinutes(startTimeMs)} ~ ${AppUtils.formatDateMinutes(endTimeMs)}, extraRecTimeMs:$extraRecTimeMs")

            startTimeMs = orgStartTimeMs - extraRecTimeMs
            endTimeMs = orgEndTimeMs + extraRecTimeMs

            Logger2.logInfo("AlarmItem", "applyExtraRecTime - new:${AppUtils.formatDateMinutes(startTimeMs)} ~ ${AppUtils.formatDateMinutes(endTimeMs)}")
        }

        val repeatDayFlags: Int
            get() = repeatingDays.fold(0) { acc, it ->
                require(it in Calendar.SUNDAY..Calendar.SATURDAY) { "repeatingDaysToInt - invalid days: $repeatingDays" } // v: Calendar day
                require(it in Calendar.SUNDAY..Calendar.SATURDAY) { "parseAlarmDay - invalid Calendar day: $it" }
                acc or DAY_FLAGS[if (it <= Calendar.SUNDAY) DAY_FLAGS.size - 1 else it - 2]
            }

        val repeatDaysText: String get() {
            // e.g: "Sun, Mon, Tue"
            return StringBuilder().also { sb ->
                repeatingDays.forEachIndexed { i, it ->
                    if (i > 0) sb.append(", ")
                    require(it in Calendar.SUNDAY..Calendar.SATURDAY) { "getShortWeekDay - invalid Calendar day: $it" }
                    (DateFormatSymbols().shortWeekdays[it]).also(sb::append)
                }
            }.toString()
        }

        val skippedDatesString: String get() {
            /* Format
             * "|days1|days2" where days = dateMs / DAY_MS
             * parsed back in create() */
            return skippedDates.fold("") { acc, it -> "$acc|${it / DAY_MS}" }
        }

        fun moveStartTimeMs(startTimeMs: Long) {
            (endTimeMs - this.startTimeMs).let {
                this.startTimeMs = startTimeMs
                endTimeMs = startTimeMs + it /* keep duration */
            }
        }

        public override fun clone(): AlarmData {
            return AlarmData(
                orgStartTimeMs, orgEndTimeMs, extraRecTimeMs, type, repeatType,
                ArrayList<Int>(repeatingDays),
                ArrayList<Long>(skippedDates),
                startTimeMs, endTimeMs, eventName, lastStartedTimeMs, extraFlags
            )
        }

        fun getTimeRanges(nowTimeMs: Long): ArrayList<TimeRange> {
            val timeRanges = ArrayList<TimeRange>()
            if (isRepeatOnce()) {
                timeRanges.add(TimeRange(startTimeMs, endTimeMs))
            } else {
                var stdDayMs = getOtherDateStartTimeMs(nowTimeMs)
                for (i in 0 until DAY_FLAGS.size) {
                    if (isRepeatingOn(getDayOfWeek(stdDayMs))) {
                        // endTimeMs - startTimeMs: alarm duration time
                        TimeRange(stdDayMs, endTimeMs - startTimeMs + stdDayMs).let {
                            timeRanges.add(it)
                        }
                    }
                    stdDayMs += DAY_MS
                }
            }

            return timeRanges
        }

        /* return next start time if now is within its start ~ end minutes, otherwise 0 */
        /* 60s execute error correction time added */
        fun getActiveStartTimeMs(nowTimeMs: Long): Long {
            getNextStartTimeMs(nowTimeMs).let { nextStartTimeMs ->
                val nextStartTimeMinutesAdjusted = (nextStartTimeMs - 60_000) / 60_000 // 60s execute error correction time added
                val nextEndTimeMinutes = (endTimeMs - startTimeMs + nextStartTimeMs) / 60_000
                val nowTimeMinutes = nowTimeMs / 60_000

                if (nextStartTimeMinutesAdjusted <= nowTimeMinutes && nowTimeMinutes <= nextEndTimeMinutes) return nextStartTimeMs
                else return 0L
            }
        }

        /* nowTimeMs: now time but should be *000 seconds time */
        fun getNextStartTimeMs(nowTimeMs: Long): Long {
            if (isRepeatOnce()) return startTimeMs

            /* get earliest next start time*/
            var earliestStartTimeMs = getEarliestStartTimeMs(nowTimeMs)

            /* find good "not-skipped" next start time*/
            while (isSkipped(earliestStartTimeMs)) {
                earliestStartTimeMs += DAY_MS
            }
            return earliestStartTimeMs
        }

        /* earliest start time from nowTimeMs on a repeating day, skipped dates not considered */
        fun getEarliestStartTimeMs(nowTimeMs: Long): Long {
            val stdDayMs = nowTimeMs - getTimeOfDayMs(nowTimeMs)
            val stdTimeMinutes = nowTimeMs / 60_000 // removing seconds
            val otherDateStartTimeMs = getOtherDateStartTimeMs(nowTimeMs)
            val limitStartTimeMinutes = (endTimeMs - startTimeMs + otherDateStartTimeMs - 300_000) / 60_000 // correcting time added (-300s: 5 minutes)
            var startTimeOfDayMs = getStartTimeOfDay() / 60_000 * 60_000 + stdDayMs
            if (limitStartTimeMinutes < stdTimeMinutes - 0L) {
                startTimeOfDayMs += DAY_MS
            }
            Logger2.logInfo(
                "AlarmItem",
                "getEarliestStartTimeMs - std time: ${AppUtils.formatDateTime(stdTimeMinutes * 60_000)}, stdDayMs: ${AppUtils.formatDateTime(stdDayMs)}, alarm start time only: ${getStartTimeOfDay()}, start time limit: ${AppUtils.formatDateTime(limitStartTimeMinutes * 60_000)}, ret: ${AppUtils.formatDateTime(startTimeOfDayMs)}"
            )

            val removedSecondStartTimeMs = startTimeOfDayMs / 60_000 * 60_000 /* erasing seconds */
            val alarmDay = getDayOfWeek(removedSecondStartTimeMs) /*start day*/
            // days until the first repeating day, 0 if none
            var daysLimit = 0
            for (i in 0 until 7) {
                if (isRepeatingOn((alarmDay + i - 1) % 7 + 1)) {
                    daysLimit = i
                    break
                }
            }
            require(alarmDay in Calendar.SUNDAY..Calendar.SATURDAY) { "getShortWeekDay - invalid Calendar day: $alarmDay" }
            val ret = daysLimit * DAY_MS + removedSecondStartTimeMs
            Logger2.logInfo(
                "AlarmItem",
                "getNextStartTimeMs - alarm time ms: ${AppUtils.formatDateMinutes(startTimeMs)} ~ ${AppUtils.formatDateMinutes(endTimeMs)}, startDay: ${DateFormatSymbols().shortWeekdays[alarmDay]}, dayOver: $daysLimit, earliest start time: ${AppUtils.formatDateMinutes(removedSecondStartTimeMs)}, ret: ${AppUtils.formatDateMinutes(ret)}"
            )
            return ret
        }

        /* return std time(00 AM) + alarm time offset(start time) */
        fun getOtherDateStartTimeMs(toDateMs: Long): Long {
            val startTimeMs = this.startTimeMs
            val dateMs = toDateMs - getTimeOfDayMs(toDateMs)
            val timeOnlyMs = getTimeOfDayMs(startTimeMs)

            Logger2.logInfo("AlarmItem", "getOtherDateStartTimeMs --------------------------------------")
            Logger2.logInfo("AlarmItem", "gstmaod - startTimeMs: ${startTimeMs}/${AppUtils.formatDateMinutes(startTimeMs)}")
            Logger2.logInfo("AlarmItem", "gstmaod - toDateMs: ${toDateMs}/${AppUtils.formatDateMinutes(toDateMs)}")
            Logger2.logInfo("AlarmItem", "gstmaod - dateOnly: ${dateMs}/${AppUtils.formatDateMinutes(dateMs)}")
            Logger2.logInfo("AlarmItem", "gstmaod - startTimeOnly: ${timeOnlyMs}/${timeOnlyMs / 3_600_000}:${timeOnlyMs % 3_600_000 / 60_000}")

            return (dateMs + timeOnlyMs).also {
                Logger2.logInfo("AlarmItem", "gstmaod - ret: ${it}/${AppUtils.formatDateMinutes(it)}")
            }
        }

        fun getStartTimeOfDay(): Long {
            return getTimeOfDayMs(startTimeMs)
        }

        fun isCrossingDay(): Boolean {
            val startCal = Calendar.getInstance().apply { timeInMillis = startTimeMs }
            val endCal = Calendar.getInstance().apply { timeInMillis = endTimeMs }
            return startCal[Calendar.YEAR] < endCal[Calendar.YEAR] || startCal[Calendar.DAY_OF_YEAR] < endCal[Calendar.DAY_OF_YEAR]
        }

        fun isRepeatOnce(): Boolean = repeatType == REPEAT_ONCE

        val isRepeatOnce: Boolean
            @JvmName("isRepeatOnceValue") get() = isRepeatOnce()
        fun isRepeatingOn(day: Int): Boolean {
            return repeatingDays.contains(day)
        }

        fun isRepeatWeekly(): Boolean = repeatType == REPEAT_WEEKLY

        val isRepeatWeekly: Boolean
            @JvmName("isRepeatWeeklyValue") get() = isRepeatWeekly()

        val isCrossingDay: Boolean
            @JvmName("isCrossingDayValue") get() = isCrossingDay()

        val startTimeOfDay: Long
            @JvmName("startTimeOfDayValue") get() = getStartTimeOfDay()

        fun isSkipped(timeMs: Long): Boolean {
            return isRepeatWeekly() && skippedDates.any { it / DAY_MS == timeMs / DAY_MS }
        }

        /* nowTimeMs : now time & should be *000 seconds time*/
        fun isDueAt(nowTimeMs: Long): Boolean {
            /* 60s execute error correction time added */
            return !isRepeatOnce() || ((endTimeMs - (180_000 - 60_000)) / 60_000 > nowTimeMs / 60_000 && lastStartedTimeMs / 60_000 < (startTimeMs - 60_000) / 60_000)
        }

        /** True when the alarm is no longer due at timeMs (see isDueAt). */
        fun isExpired(timeMs: Long): Boolean = !isDueAt(timeMs)

        override fun toString(): String {
            val typeText = when (type) {
                TYPE_NONE -> "TYPE_NONE"
                TYPE_PLAY -> "TYPE_PLAY"
                TYPE_REC -> "TYPE_REC"
                else -> "unknown"
            }
            val repeatTypeText = when (repeatType) {
                REPEAT_ONCE -> "REPEAT_ONCE"
                REPEAT_WEEKLY -> "REPEAT_WEEKLY"
                else -> "unknown"
            }
            val repeatingDaysText = StringBuilder().apply {
                repeatingDays.forEach {
                    require(it in Calendar.SUNDAY..Calendar.SATURDAY) { "getShortWeekDay - invalid Calendar day: $it" }
                    append("|${DateFormatSymbols().shortWeekdays[it]}|")
                }
            }.toString()
            val skippedDatesText = skippedDates.fold("") { acc, it -> "$acc|${AppUtils.formatDateMinutes(it)}|" }
            return "AlarmData[type: $typeText, repeatType: $repeatTypeText, repeatingDays: $repeatingDaysText" +
                    ", skippedDates: $skippedDatesText, startTimeMs: ${AppUtils.formatDateTime(startTimeMs)}, endTimeMs: ${AppUtils.formatDateTime(endTimeMs)}" +
                    ", orgStartTimeMs: ${AppUtils.formatDateTime(orgStartTimeMs)}, orgEndTimeMs: ${AppUtils.formatDateTime(orgEndTimeMs)}" +
                    ", extraRecTimeMs: $extraRecTimeMs, eventName: $eventName, lastStartedTimeMs: ${AppUtils.formatDateTime(lastStartedTimeMs)}]"
        }
    }

    companion object TimeUtils {
        // alarm day flags: Monday .. Saturday, Sunday
        @JvmField
        val DAY_FLAGS = intArrayOf(1, 2, 4, 8, 16, 32, 64)

        @JvmField
        val CREATOR: Parcelable.Creator<AlarmItem> = object : Parcelable.Creator<AlarmItem> {
            override fun createFromParcel(parcel: Parcel): AlarmItem {
                return AlarmItem(parcel)
            }

            override fun newArray(size: Int): Array<AlarmItem?> {
                return arrayOfNulls(size)
            }
        }

        fun getDayOfWeek(timeMs: Long): Int {
            val cal = Calendar.getInstance()
            cal.timeInMillis = timeMs
            return cal.get(Calendar.DAY_OF_WEEK)
        }

        /* hours and minutes of the day in milliseconds */
        fun getTimeOfDayMs(timeMs: Long): Long {
            val cal = Calendar.getInstance()
            cal.timeInMillis = timeMs
            val hourMs = cal.get(Calendar.HOUR_OF_DAY) * 3600000L
            return cal.get(Calendar.MINUTE) * 60000L + hourMs
        }
    }
}
