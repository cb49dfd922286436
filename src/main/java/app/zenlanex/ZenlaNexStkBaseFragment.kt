package app.zenlanex

import app.channel.db.LiveChannelEntity
import app.net.error.ApiError
import app.screen.Logger2
import app.server2.PortalServer
import app.server2.StkServer
import epg3.EpgEntity
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone
import tv.solvinia.mol3.alarm.schedule.CustomFocusHorizontalGrid
import tv.solvinia.mol3.live.channel.Channel
import tv.solvinia.molprovider.module.db.MolProvider
import tv.solvinia.molprovider.module.model.epg.StkEpgWeekDate
import tv.solvinia.molprovider.module.server.listener.SimpleEpgListener
import tv.solvinia.molprovider.module.server.listener.stk.StkEpgWeekDateListener

/**
 * Timeshift of a portal (Stalker) channel. The portal names the dates it keeps EPG for; each
 * date's programmes are asked for once, when the played moment or the card list reaches it.
 * Programmes that have started are shown as cards below the control bar; a card plays its
 * programme.
 */
abstract class ZenlaNexStkBaseFragment(
    playMode: Int,
    channel: LiveChannelEntity?,
    uid: Channel.Uid?,
) : ZenlaNexBaseFragment(playMode, channel, uid) {

    /** One programme card. timeMs is its start, UTC. */
    class EpgItem(val epg: EpgEntity) {
        val timeMs: Long
            get() = epg.startTimeMs
        val program: EpgEntity
            get() = epg
    }

    /** One date the portal keeps EPG for; epgs stays null until that date's EPG has arrived. */
    class EpgDate(val date: String, val startTimeMs: Long) {
        var epgs: ArrayList<EpgEntity>? = null
    }

    companion object {
        private const val TAG = "ZenlaNexStkBaseFragment"

        /** The card whose programme runs at timeMs (start inclusive, end exclusive). */
        fun findCardAt(timeMs: Long, cards: List<EpgItem>): EpgItem? =
            cards.firstOrNull { it.epg.startTimeMs <= timeMs && timeMs < it.epg.endTimeMs }

        /** The channel's programme running now, among source. */
        fun findLiveEpg(channel: LiveChannelEntity, source: List<EpgItem>): EpgItem? =
            findCardAt(System.currentTimeMillis(), source.filter { it.epg.streamId == channel.streamId })
    }

    /** Every programme received, by start time. */
    val allEpgCards = ArrayList<EpgItem>()

    /** The cards shown: programmes that have already started. */
    var cardEpgList = ArrayList<EpgItem>()

    var epgCardAdapter: EpgCardAdapter? = null
    var currentCard: EpgItem? = null
    var pendingCard: EpgItem? = null

    /** Side margin, in pixels, the card list moves to when its first or last cards are selected. */
    var selectedIndex: Int = 0
        @JvmName("getCardListMargin") get
        @JvmName("setCardListMargin") set

    val epgDates = ArrayList<EpgDate>()

    /** Dates whose EPG was asked for while finding the played programme, and for the cards. */
    val requestedSimpleDates = HashMap<String, Long>()
    val requestedCardDates = HashMap<String, Long>()

    /** Last hour index and minute index of the player position the refresh tick saw. */
    var pendingSeekPosition: Long = 0L
    var pendingScreenUpdatePosition: Long = 0L
    var lastEpgCheckMinute: Long = 0L

    /** Message id of the delayed restart after a seek. */
    val refreshMessageWhat: Int = 4369

    val cardListView: CustomFocusHorizontalGrid
        get() = contentListView

    // The same lists and cards under the names the UI tasks use.
    val epgSource: List<EpgItem>
        get() = allEpgCards
    val epgItems: ArrayList<EpgItem>
        get() = cardEpgList
    val epgAdapter: EpgCardAdapter?
        get() = epgCardAdapter
    var liveEpg: EpgItem?
        get() = pendingCard
        set(value) {
            pendingCard = value
        }
    val selectedPosition: Int
        get() = cardListView.selectedPosition

    fun requireChannel(): LiveChannelEntity = channel

    /** Shows the played programme and builds or refreshes the card list. */
    fun updateEpgList(position: Int) {
        updateNowPlayingInfo(currentEpg)
        EpgListUpdateTask(this, 0).run()
        if (position >= 0 && epgCardAdapter != null && position < cardEpgList.size) {
            cardListView.setSelectedPosition(position)
        }
    }

    fun attachCardAdapter(adapter: EpgCardAdapter) {
        adapter.onCardClick = { playEpg(it.epg) }
        showContentList(adapter)
    }

    fun findCardEpgIndex(epg: EpgEntity): Int = cardEpgList.indexOfFirst { it.epg.epgKey == epg.epgKey }

    fun findEpgAt(timeMs: Long, cards: List<EpgItem>): EpgEntity? = findCardAt(timeMs, cards)?.epg

    fun findEpgDate(date: String): EpgDate? = epgDates.firstOrNull { it.date == date }

    private fun dateOf(timeMs: Long): String {
        val format = SimpleDateFormat("yyyy-MM-dd", Locale.US)
        format.timeZone = TimeZone.getTimeZone("UTC")
        return format.format(timeMs)
    }

    private fun requestEpgOf(startTimeMs: Long): Boolean {
        val server = MolProvider.getServerPlaylistStore().getServer(serverId)
        if (server !is PortalServer) {
            Logger2.logInfo(TAG, "requestSimpleEpg serverError")
            return false
        }
        // The programmes come back in the answer (raw data), not through the database.
        MolProvider.getServerStore().epgSimple(
            server,
            channel.groupId,
            channel.streamId,
            dateOf(startTimeMs),
            false,
            true,
            false
        )
        return true
    }

    /** Asks for the EPG of the date starting at startTimeMs, for the played programme. */
    fun requestSimpleEpg(startTimeMs: Long) {
        if (requestEpgOf(startTimeMs)) {
            requestedSimpleDates[dateOf(startTimeMs)] = startTimeMs
        }
    }

    /** Asks for the EPG of the date starting at startTimeMs, for the card list. */
    fun requestCardSimpleEpg(startTimeMs: Long) {
        if (requestEpgOf(startTimeMs)) {
            requestedCardDates[dateOf(startTimeMs)] = startTimeMs
        }
    }

    /** Rebuilds the cards from the programmes that have started and refreshes the list. */
    fun updateCardList() {
        val now = getCurrentUtcTime()
        cardEpgList = ArrayList(allEpgCards.filter { it.epg.startTimeMs <= now })
        activity?.runOnUiThread(EpgListUpdateTask(this, 0))
    }

    private fun addEpgs(date: String, entries: List<EpgEntity>) {
        findEpgDate(date)?.epgs = ArrayList(entries)
        for (entry in entries) {
            if (allEpgCards.none { it.epg.epgKey == entry.epgKey }) {
                allEpgCards.add(EpgItem(entry))
            }
        }
        allEpgCards.sortBy { it.epg.startTimeMs }
    }

    private fun isThisChannel(server: PortalServer, channel: LiveChannelEntity?): Boolean =
        server.serverId == serverId && channel?.streamId == this.channel.streamId

    val epgDateListener: StkEpgWeekDateListener = object : StkEpgWeekDateListener {
        override fun onSuccess(server: StkServer, list: List<StkEpgWeekDate>) {
            if (server.serverId != serverId) return
            val format = SimpleDateFormat("yyyy-MM-dd", Locale.US)
            format.timeZone = TimeZone.getTimeZone("UTC")
            epgDates.clear()
            for (weekDate in list) {
                val start = try {
                    format.parse(weekDate.yyyy_mm_dd)?.time
                } catch (e: Exception) {
                    null
                } ?: continue
                epgDates.add(EpgDate(weekDate.yyyy_mm_dd, start))
            }
            Logger2.logInfo(TAG, "epgDate onSuccess dates:${epgDates.size}")
            refreshEpgList(true)
        }

        override fun onFail(server: StkServer, error: ApiError) {
            Logger2.logInfo(TAG, "epgDate onFail error:$error")
        }
    }
        @JvmName("epgDateListenerOf") get

    val simpleEpgUpdateListener: SimpleEpgListener = object : SimpleEpgListener {
        override fun onSuccess(
            server: PortalServer,
            channel: LiveChannelEntity,
            date: String,
            many: Boolean,
            isSingleChannel: Boolean,
            finishMany: Boolean,
            entries: List<EpgEntity>
        ) {
            if (!isThisChannel(server, channel)) return
            Logger2.logInfo(TAG, "simpleEpg onSuccess date:$date, size:${entries.size}")
            addEpgs(date, entries)
            refreshEpgList(false)
            updateCardList()
        }

        override fun onParseEnd(
            server: PortalServer,
            channel: LiveChannelEntity,
            date: String,
            many: Boolean,
            isSingleChannel: Boolean,
            finishMany: Boolean,
            entries: List<EpgEntity>
        ) {
        }

        override fun onFail(
            server: PortalServer,
            channel: LiveChannelEntity?,
            date: String,
            many: Boolean,
            isSingleChannel: Boolean,
            finishMany: Boolean,
            error: ApiError
        ) {
            if (!isThisChannel(server, channel)) return
            Logger2.logInfo(TAG, "simpleEpg onFail date:$date, error:$error")
            findEpgDate(date)?.epgs = ArrayList()
        }
    }
        @JvmName("simpleEpgUpdateListenerOf") get

    fun getEpgDateListener(): StkEpgWeekDateListener = epgDateListener

    fun getSimpleEpgUpdateListener(): SimpleEpgListener = simpleEpgUpdateListener
}
