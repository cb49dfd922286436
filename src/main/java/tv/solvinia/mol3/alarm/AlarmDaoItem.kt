/*
 * AlarmDaoItem flattens an AlarmItem (its id, alarm data, channel uid, channel name and optional
 * EPG) into plain scalar and string fields, and `toAlarmItem` rebuilds an AlarmItem from those
 * fields. One constructor copies the fields out of a live AlarmItem. The other takes every field
 * as an argument and assigns each one directly. Both constructors set the three group fields to 0.
 * Nothing in `toAlarmItem` reads the group fields, so they never reach the rebuilt item.
 */
package tv.solvinia.mol3.alarm

import androidx.annotation.Keep
import app.live2.ChannelType
import tv.solvinia.mol3.live.channel.Channel
import tv.solvinia.mol3.live.channel.TnChannel
import tv.solvinia.mol3.live.epg.Epg

@Keep
class AlarmDaoItem {

    var alarmId: Int

    var orgStartTimeMs: Long

    var orgEndTimeMs: Long

    var extraRecTimeMs: Long

    var alarmType: Int

    var repeatType: Int

    var repeatingDays: Int

    /**
     * Holds `alarmData.skippedDatesString` as is and is passed back unchanged to
     * `AlarmDataFactory.create`.
     */
    var skippedDates: String = ""

    var startTimeMs: Long

    var endTimeMs: Long

    var eventName: String = ""

    var lastStartedTimeMs: Long

    /**
     * Holds `alarmData.extraFlags`, and is passed back as the last argument of
     * `AlarmDataFactory.create`.
     */
    var state: Int = 0

    // Channel's props
    var groupServerId: Int

    var groupId: Int

    var groupStreamType: Int

    var channelServerId: Int

    var channelGroupId: Int

    var channelId: Long

    /**
     * Holds `streamType.code`. `toAlarmItem` accepts only -1, 0 and 1; any other value, such as 2,
     * makes it throw "invalid value: 2".
     */
    var channelStreamType: Int

    /**
     * Together with `tpId` and `tsId`, this decides in `toAlarmItem` whether a `TnChannel.UidTn`
     * or a plain `Channel.Uid` is rebuilt.
     */
    var netId: Int

    var tpId: Int

    var tsId: Int

    var channelName: String = ""

    // Epg prop
    var epgCatchupId: String? = null

    /**
     * The EPG fields are either all filled from one Epg or all null. `toAlarmItem` tests only
     * `epgCatchupId` to tell which case applies.
     */
    var epgName: String? = null

    var epgStartTimeMs: Long? = null

    var epgEndTimeMs: Long? = null

    var epgOffsetMs: Long? = null

    var epgDescription: String? = null

    var epgIsCatchup: Boolean? = null

    /**
     * Copies every stored value out of `item`. The tuning ids come from `channelUid.netId()`,
     * `tpId()` and `tsId()`, whatever subtype the uid is.
     */
    constructor(item: AlarmItem) {
        alarmId = item.id

        val alarmData = item.alarmData

        this.orgStartTimeMs = alarmData.orgStartTimeMs
        this.orgEndTimeMs = alarmData.orgEndTimeMs
        this.extraRecTimeMs = alarmData.extraRecTimeMs

        this.alarmType = alarmData.type
        this.repeatType = alarmData.repeatType
        this.repeatingDays = alarmData.repeatDayFlags

        this.skippedDates = alarmData.skippedDatesString

        this.startTimeMs = alarmData.startTimeMs
        this.endTimeMs = alarmData.endTimeMs

        this.eventName = alarmData.eventName
        this.lastStartedTimeMs = alarmData.lastStartedTimeMs
        this.state = alarmData.extraFlags

        this.groupServerId = 0
        this.groupId = 0
        this.groupStreamType = 0

        val channelUid = item.channelUid

        this.channelServerId = channelUid.serverId
        this.channelGroupId = channelUid.groupId
        this.channelId = channelUid.channelId
        this.channelStreamType = channelUid.streamType.code

        this.netId = channelUid.netId()
        this.tpId = channelUid.tpId()
        this.tsId = channelUid.tsId()

        this.channelName = item.channelName

        // If the item has an EPG, all seven EPG fields are copied from it. If not, the run branch
        // nulls them all, which keeps the all-or-none rule that `toAlarmItem` depends on.
        item.epg?.let {
            this.epgCatchupId = it.catchupId
            this.epgName = it.name
            this.epgStartTimeMs = it.baseStartTime
            this.epgEndTimeMs = it.baseEndTime
            this.epgOffsetMs = it.offsetMs
            this.epgDescription = it.description
            this.epgIsCatchup = it.catchup
        } ?: run {
            this.epgCatchupId = null
            this.epgName = null
            this.epgStartTimeMs = null
            this.epgEndTimeMs = null
            this.epgOffsetMs = null
            this.epgDescription = null
            this.epgIsCatchup = null
        }
    }

    /**
     * Parameters follow the field order, without the group fields. Those have no parameters and
     * are set to 0 here as well.
     */
    constructor(alarmId: Int, orgStartTimeMs: Long, orgEndTimeMs: Long, extraRecTimeMs: Long,
                alarmType: Int, repeatType: Int, repeatingDays: Int,
                skippedDates: String, startTimeMs: Long, endTimeMs: Long,
                eventName: String, lastStartedTimeMs: Long, state: Int,
                /* Channel's props */
                channelServerId: Int, channelGroupId: Int, channelId: Long, channelStreamType: Int,
                netId: Int, tpId: Int, tsId: Int, channelName: String,
                /* EPG's props */
                epgCatchupId: String?, epgName: String?, epgStartTimeMs: Long?, epgEndTimeMs: Long?,
                epgOffsetMs: Long?, epgDescription: String?, epgIsCatchup: Boolean?
    ) {
        this.alarmId = alarmId

        this.orgStartTimeMs = orgStartTimeMs
        this.orgEndTimeMs = orgEndTimeMs
        this.extraRecTimeMs = extraRecTimeMs

        this.alarmType = alarmType
        this.repeatType = repeatType
        this.repeatingDays = repeatingDays

        this.skippedDates = skippedDates

        this.startTimeMs = startTimeMs
        this.endTimeMs = endTimeMs

        this.eventName = eventName
        this.lastStartedTimeMs = lastStartedTimeMs
        this.state = state

        this.groupServerId = 0
        this.groupId = 0
        this.groupStreamType = 0

        this.channelServerId = channelServerId
        this.channelGroupId = channelGroupId
        this.channelId = channelId

        this.channelStreamType = channelStreamType

        this.netId = netId
        this.tpId = tpId
        this.tsId = tsId

        this.channelName = channelName

        this.epgCatchupId = epgCatchupId
        this.epgName = epgName
        this.epgStartTimeMs = epgStartTimeMs
        this.epgEndTimeMs = epgEndTimeMs
        this.epgOffsetMs = epgOffsetMs
        this.epgDescription = epgDescription
        this.epgIsCatchup = epgIsCatchup
    }

    /**
     * Rebuilds the uid first, because the Epg constructor needs it too. The same uid instance is
     * shared by the returned AlarmItem and its Epg.
     */
    fun toAlarmItem(): AlarmItem {
        val channelUid: Channel.Uid
        // Builds the transport-aware `UidTn` only when `hasAnyValidId` accepts the three ids;
        // otherwise it builds a plain `Channel.Uid`. Both branches map the stream code the same
        // way.
        if (TnChannel.UidTn.hasAnyValidId(netId, tpId, tsId)) {
            channelUid = TnChannel.UidTn(
                channelServerId, channelGroupId, channelId,
                when (channelStreamType) {
                    -1 -> ChannelType.NONE
                    0 -> ChannelType.TV
                    1 -> ChannelType.RADIO
                    else -> throw Exception("invalid value: $channelStreamType")
                },
                netId, tpId, tsId
            )
        } else {
            channelUid = Channel.Uid(
                channelServerId, channelGroupId, channelId,
                when (channelStreamType) {
                    -1 -> ChannelType.NONE
                    0 -> ChannelType.TV
                    1 -> ChannelType.RADIO
                    else -> throw Exception("invalid value: $channelStreamType")
                }
            )
        }

        // Arguments must stay in the factory's positional order. `state` goes in last, in the
        // place of the flags it was copied from.
        val alarmData = AlarmItem.AlarmData.AlarmDataFactory.create(
            orgStartTimeMs, orgEndTimeMs, extraRecTimeMs,
            alarmType, repeatType, repeatingDays,
            skippedDates, startTimeMs, endTimeMs,
            eventName, lastStartedTimeMs, state
        )

        // When `epgCatchupId` is set, every other EPG field is force-unwrapped. A stored item that
        // has a catchup id but any other EPG field null therefore throws NullPointerException
        // here.
        val epg =
            if (epgCatchupId != null) {
                Epg(
                    channelUid, epgCatchupId!!, epgName!!,
                    epgStartTimeMs!!, epgEndTimeMs!!, epgOffsetMs!!,
                    epgDescription!!, epgIsCatchup!!
                )
            } else {
                null
            }

        return AlarmItem(
            alarmId, alarmData, channelUid, channelName, epg,
        )
    }

    /**
     * Prints each field, grouped as the alarm data, the channel uid, the channel name and the EPG
     * data. Null EPG fields print as "null".
     */
    override fun toString(): String {
        return StringBuilder().run {
            append("AlarmDao[id: ").append(alarmId)
            append(", AlarmData[, orgStartTimeMs: ").append(orgStartTimeMs)
            append(", orgEndTimeMs: ").append(orgEndTimeMs)
            append(", extraRecTimeMs: ").append(extraRecTimeMs)
            append(", type: ").append(alarmType)
            append(", repeatType: ").append(repeatType).append(", repeatingDays: ")
                .append(repeatingDays)
            append(", skippedDates: ").append(skippedDates)
            append(", startTimeMs: ").append(startTimeMs)
            append(", endTimeMs: ").append(endTimeMs).append(", eventName: ")
                .append(eventName)
            append(", lastStartedTimeMs: ").append(lastStartedTimeMs)
            append(", state: ").append(state).append("]")
            append(", ChannelUid[channelServerId: ").append(channelServerId)
            append(", channelGroupId: ").append(channelGroupId)
            append(", channelId: ").append(channelId).append(", streamType: ")
                .append(channelStreamType)

            append(", netId: ").append(netId)
                .append(", tpId: ").append(tpId).append(", tsId: ").append(tsId)
            append("]")
            append(", channelName: ").append(channelName)

            append("epgData[epgCatchupId:").append(epgCatchupId).append(", epgName: ")
                .append(epgName)
            append(", epgStartTimeMs: ").append(epgStartTimeMs)
            append(", epgEndTimeMs: ").append(epgEndTimeMs).append(", epgOffsetMs: ")
                .append(epgOffsetMs)
            append(", epgDescription: ").append(epgDescription).append(", epgIsCatchup: ")
                .append(epgIsCatchup)
            append("]]")
        }.toString()
    }

    companion object {
        /**
         * Name string published as a constant for code that refers to this item's table.
         */
        const val TB_NAME = "alarmdaoitem"
    }
}
