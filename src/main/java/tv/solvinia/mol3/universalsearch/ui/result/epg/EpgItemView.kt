/*
 * Turns an EPG search hit into the ProgramItemView item contracts so that a preview row can show
 * it. EpgEntry wraps one Epg together with its Channel, Group and an optional logo. It answers
 * channel questions from the Channel and programme questions from the Epg. BoundEpgEntry builds a
 * new entry from an existing entry's fields.
 */
package tv.solvinia.mol3.universalsearch.ui.result.epg

import android.content.Context
import android.util.AttributeSet

import channel.group.Group

import tv.solvinia.mol3.alarm.schedule.ProgramItemView
import tv.solvinia.mol3.live.channel.Channel
import tv.solvinia.mol3.live.epg.Epg
import tv.solvinia.mol3.universalsearch.ui.result.live.PreviewItemView

class EpgItemView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0

    ) : PreviewItemView(context, attrs, defStyleAttr){

    class BoundEpgEntry(entry: EpgEntry, channel: Channel) : EpgEntry(entry.epg, entry.channel, entry.group, entry.logo) {
    }

    open class EpgEntry(
        val epg: Epg,
        val channel: Channel,
        val group: Group,
        val logo: String?

    ) : ProgramItemView.ChannelItem, ProgramItemView.EpgItem {

        override fun isFavorite(): Boolean = channel.hasFavGroups()

        override fun getGroupName(): String = group.name

        override fun getChannelName(): String = channel.name

        override fun isLocked(): Boolean = channel.isLocked

        override fun isCatchUp(): Boolean = channel.isHidden()

        override fun getLogoUrl(): String? = logo

        override fun getTitle(): String? = epg.name

        override fun getDescription(): String? = epg.description

        /**
         * Both start and end add epg.offsetMs to the base time, so a base of 1000 with an offset
         * of 500 gives 1500; the declared Long? is never null here.
         */
        override fun getStartTime(): Long? = epg.baseStartTime + epg.offsetMs

        override fun getEndTime(): Long? = epg.baseEndTime + epg.offsetMs

    }
}
