/*
 * Shows a live channel search result and fills in its programme once EPG data arrives. LiveItem
 * gives only channel-level data and returns null for every programme field, so a row is first
 * bound without programme text. bindItem binds through the parent and then asks epgReader for the
 * channel's next entry. The reader's listener later binds the first returned Epg as an anonymous
 * EpgItem.
 */
package tv.solvinia.mol3.universalsearch.ui.result.live

import android.content.Context
import android.util.AttributeSet

import epg.EpgReader
import epg.TvEpgReader

import tv.solvinia.mol3.alarm.schedule.ProgramItemView
import tv.solvinia.mol3.live.channel.Channel
import tv.solvinia.mol3.live.epg.Epg

import app.live3.LiveManager

class ChannelItemView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0

    ) : PreviewItemView(context, attrs, defStyleAttr){

    /**
     * Every answer comes from channel, the pre-resolved group name string and logo; liveChannel is
     * not consulted by any getter here.
     */
    data class LiveItem(
        val liveChannel: Channel?,
        val channel: Channel,
        val group: String,
        val logo: String?,

    ) : ProgramItemView.ChannelItem, ProgramItemView.EpgItem {

        override fun getGroupName(): String = group

        override fun getLogoUrl(): String? = logo


        override fun isFavorite(): Boolean = channel.hasFavGroups()

        override fun getChannelName(): String = channel.name

        override fun isLocked(): Boolean = channel.isLocked

        override fun isCatchUp(): Boolean = channel.isHidden()

        /**
         * All four programme getters return null; programme details reach the row later through
         * bindEpgInfo in the EPG listener, not from this item.
         */
        override fun getTitle(): String? = null

        override fun getDescription(): String? = null

        override fun getStartTime(): Long? = null

        override fun getEndTime(): Long? = null
    }

    /**
     * Reads prefer the local EPG, with debug logging off for these rows.
     */
    val epgReader = TvEpgReader("ChannelItemView", object : EpgReader.EpgReadListener {
        override fun onEpgRead(
            channel: Channel,
            epgList: List<Epg>,
            requestId: Long,
            date: Long,
            rebuild: Boolean,
        ) {
            // An empty result leaves whatever programme info is already bound; otherwise only the
            // first entry is shown, matching the single entry requested in bindItem.
            if (epgList.isNotEmpty()) {
                val epg = epgList[0]

                bindEpgInfo(
                    object : ProgramItemView.EpgItem {
                        override fun getTitle(): String? = epg.name

                        override fun getDescription(): String? = epg.description

                        // Times are shifted by offsetMs in the same way as in EpgEntry, so both
                        // kinds of row show the same adjusted range.
                        override fun getStartTime(): Long? = epg.baseStartTime + epg.offsetMs

                        override fun getEndTime(): Long? = epg.baseEndTime + epg.offsetMs
                    },
                )
            }
        }
    }, preferLocal = true, debug = false)

    override fun bindItem(item: Any) {
        super.bindItem(item)

        // The cast throws ClassCastException for any item that is not a LiveItem, and by then
        // super.bindItem has already run.
        val liveChannel = item as LiveItem
        // It requests one upcoming entry and passes the update time of the server that owns the
        // channel, looked up by its uid.serverId.
        EpgReader.readWithDefaultDelay(
            epgReader = epgReader,
            tag = "ChannelItemView",
            channel = liveChannel.channel,
            numberOfNext = 1,
            serverUpdateTime = LiveManager.instance().getServerUpdateTime(liveChannel.channel.uid.serverId),
        )
    }
}
