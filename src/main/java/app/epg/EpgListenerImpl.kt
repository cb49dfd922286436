/*
 * Adapts four EPG listener interfaces onto one EpgCallback, logging each event and passing on
 * plain ids instead of server and channel objects. Wait-list, start, end and update events are
 * forwarded one to one. Simple EPG results are routed by their flags: useRawData goes to
 * onEpgResult, otherwise saveDb goes to onChannelDate, and otherwise only a warning is logged. Stk
 * week-date failures arrive as an empty list, and short EPG success and failure both end in
 * onChannelResult.
 */
package app.epg

import app.channel.db.LiveChannelEntity
import app.live2.LiveLog
import app.net.error.ApiError
import app.server2.PortalServer
import app.server2.StkServer
import epg3.EpgEntity
import tv.solvinia.molprovider.module.model.epg.StkEpgWeekDate
import tv.solvinia.molprovider.module.server.listener.ShortEpgListener
import tv.solvinia.molprovider.module.server.listener.SimpleEpgListener
import tv.solvinia.molprovider.module.server.listener.UpdateEpgListener
import tv.solvinia.molprovider.module.server.listener.stk.StkEpgWeekDateListener

class EpgListenerImpl(private val callback: EpgCallback) :
    UpdateEpgListener,
    SimpleEpgListener,
    StkEpgWeekDateListener,
    ShortEpgListener {

    /**
     * Receives the flattened events; every method is keyed by serverId, plus stream and group ids
     * where a channel is involved.
     */
    interface EpgCallback {
        fun onAddedToWaitList2(serverId: Int)
        fun onRemovedFromWaitList(serverId: Int)
        fun onUpdated2(serverId: Int, isSuccess: Boolean)
        fun onStart2(serverId: Int)
        fun onEnded2()

        fun onEpgResult(
            serverId: Int,
            groupId: Int,
            streamId: Long,
            date: String,
            epgList: List<EpgEntity>?
        )

        fun onChannelDate(serverId: Int, streamId: Long, date: String, groupId: Int)
        fun onChannelResult(serverId: Int, streamId: Long, groupId: Int)

        fun onStkWeekDates(serverId: Int, epgWeekDates: List<StkEpgWeekDate>)
    }

    override fun onAddedToWaitList(serverId: Int) {
        LiveLog.debug(TAG, "onAddedToWaitList - serverId: $serverId")
        callback.onAddedToWaitList2(serverId)
    }

    override fun onRemovedToWaitList(serverId: Int) {
        LiveLog.debug(TAG, "onRemovedToWaitList - serverId: $serverId")
        callback.onRemovedFromWaitList(serverId)
    }

    override fun onUpdated(serverId: Int, isSuccess: Boolean) {
        LiveLog.debug(TAG, "onUpdated - serverId: $serverId, isSuccess:$isSuccess")
        callback.onUpdated2(serverId, isSuccess)
    }

    /**
     * Parse-end notifications are received but nothing is forwarded.
     */
    override fun onParseEnd(
        server: PortalServer,
        channel: LiveChannelEntity,
        date: String,
        saveDb: Boolean,
        useRawData: Boolean,
        useRawDataFilter: Boolean,
        epgList: List<EpgEntity>
    ) {
    }

    override fun onStart(serverId: Int) {
        LiveLog.debug(TAG, "onStart - serverId: $serverId")
        callback.onStart2(serverId)
    }

    override fun onEnded() {
        LiveLog.debug(TAG, "onEnded")
        callback.onEnded2()
    }

    override fun onSuccess(
        server: PortalServer,
        channel: LiveChannelEntity,
        date: String,
        saveDb: Boolean,
        useRawData: Boolean,
        rawDataFilter: Boolean,
        epgList: List<EpgEntity>
    ) {
        LiveLog.debug(
            TAG,
            "onSuccess - server:${server.serverName}, channel:${channel.name}, date:$date, saveDb:$saveDb, useRawData:$useRawData, useRawDataFilter:$rawDataFilter, epg size:${epgList?.size}"
        )

        // useRawData is tested first, so when both flags are true only onEpgResult is called.
        when {
            // no data cache
            useRawData -> {
                callback.onEpgResult(
                    server.serverId,
                    channel.groupId,
                    channel.streamId,
                    date,
                    epgList ?: ArrayList()
                )
            }

            // When the result was saved to the database, only the channel and date are reported,
            // not the list.
            saveDb -> {
                callback.onChannelDate(server.serverId, channel.streamId, date, channel.groupId)
            }

            else -> {
                LiveLog.warn(
                    TAG,
                    "invalid simple epg response - onSuccess - server:${server.serverName}, channel:${channel.name}, date:$date, useRawDataFilter:$rawDataFilter, epg size:${epgList?.size}"
                )
            }
        }
    }

    override fun onFail(
        server: PortalServer,
        channel: LiveChannelEntity?,
        date: String,
        saveDb: Boolean,
        useRawData: Boolean,
        useRawDataFilter: Boolean,
        error: ApiError
    ) {
        LiveLog.info(
            TAG,
            "onFail - server:${server.serverName}, channel:${channel?.name}, data:$date, saveDb:$saveDb, useRawData:$useRawData, useRawDataFilter:$useRawDataFilter, error:$error"
        )

        // A null channel throws IllegalArgumentException before any callback is made.
        requireNotNull(channel)
        requireNotNull(date)

        when {
            // no data cache
            useRawData -> {
                // Passing null as the list marks a failure; a successful call always passes a
                // list, which may be empty.
                callback.onEpgResult(server.serverId, channel.groupId, channel.streamId, date, null)
            }

            saveDb -> {
                // The same call as on success, so the callback cannot tell the two apart here.
                callback.onChannelDate(server.serverId, channel.streamId, date, channel.groupId)
            }

            else -> {
                LiveLog.warn(
                    TAG,
                    "invalid simple epg response - onFailed - server:${server.serverName}, channel:${channel.name}, date:$date, useRawDataFilter:$useRawDataFilter, error:$error"
                )
            }
        }
    }

    override fun onSuccess(
        server: StkServer,
        epgWeekDateList: List<StkEpgWeekDate>
    ) {
        callback.onStkWeekDates(server.serverId, epgWeekDateList)
    }

    override fun onFail(server: StkServer, error: ApiError) {
        // A failure is reported as an empty list, so it looks the same as a server that returned
        // no dates.
        callback.onStkWeekDates(server.serverId, ArrayList())
    }

    override fun onSuccess(server: PortalServer, channel: LiveChannelEntity) {
        callback.onChannelResult(server.serverId, channel.streamId, channel.groupId)
    }

    override fun onFail(server: PortalServer, channel: LiveChannelEntity?, error: ApiError) {
        LiveLog.info(
            TAG,
            "onFail - server:${server.serverName}, channel:${channel?.name}, error:$error"
        )

        // The channel is required here as well, and a failure ends in the same onChannelResult
        // call as success.
        requireNotNull(channel)
        callback.onChannelResult(server.serverId, channel.streamId, channel.groupId)
    }

    companion object {
        private const val TAG = "ListenerImplEpg"
    }
}
