/*
 * Holds the live channel groups of one server and merges tuner-scanned channels into them.
 * loadChannels reads the server's stored channel locks and turns each scanned TunerChannelData
 * into a TnChannel. It marks that channel locked when its uid matches a stored lock, adds it to
 * the first group of its stream type if absent, then re-sorts the TV and radio groups. groupStore
 * must be set before loadChannels and must already hold TV and radio groups, or the non-null
 * assertions throw.
 */
package app.livechannel

import channel.group.TnGroup
import app.live.group.TnServer
import app.live2.ChannelType
import app.live2.LivePrefs
import app.live3.TaskCallback
import app.mapper.DataMappers
import app.tuner.TunerChannelData
import tv.solvinia.mol3.live.channel.Channel
import tv.solvinia.mol3.live.channel.TnChannel
import tv.solvinia.molprovider.module.db.MolProvider
import java.util.concurrent.CopyOnWriteArrayList

class ChannelManager {

    var groupStore: TnServer? = null

    /**
     * Copy-on-write, so listeners can be added or removed while another thread is iterating over
     * them.
     */
    val listeners = CopyOnWriteArrayList<TaskCallback?>()

    fun getGroup(streamType: ChannelType): TnGroup? {
        return groupStore?.getFirstGroup(streamType)
    }

    fun hasChannels(streamType: ChannelType): Boolean {
        // False when there is no store, no group of that type, or the group has no channels.
        return getGroup(streamType)?.channels?.isNotEmpty() ?: false
    }

    fun loadChannels(list: ArrayList<TunerChannelData>) {
        val server = groupStore!!

        // Uids of the channels stored as locked for this server
        val tuners = ArrayList<Channel.Uid>()
        for (entity in MolProvider.getLiveDatabase().liveOptChannelLockDao().findAllByServer(server.id)) {
            val channelType = entity.channelType
            // Stored channel type codes map -1 to NONE, 0 to TV and 1 to RADIO; any other code
            // aborts the whole load with an exception.
            val streamType = when (channelType) {
                -1 -> ChannelType.NONE
                0 -> ChannelType.TV
                1 -> ChannelType.RADIO
                else -> throw Exception("invalid value: $channelType")
            }
            // A lock with any valid tuner id becomes a UidTn so it can equal a tuner channel's
            // uid; otherwise a plain Uid is kept.
            tuners += if (TnChannel.UidTn.hasAnyValidId(entity.tunerNetId, entity.tunerTpId, entity.tunerTsId)) {
                TnChannel.UidTn(
                    entity.serverId, entity.groupId, entity.streamId, streamType,
                    entity.tunerNetId, entity.tunerTpId, entity.tunerTsId
                )
            } else {
                Channel.Uid(entity.serverId, entity.groupId, entity.streamId, streamType)
            }
        }

        // Tuner channels get fixed server and group ids
        val groupId = Int.MAX_VALUE
        for (channelData in list) {
            val group = server.getFirstGroup(channelData.streamType)!!
            // A stored lock matches this channel only if it carries these same server and group
            // ids together with the service, network, transponder and stream ids.
            val channel = TnChannel(
                TnChannel.UidTn(
                    65535, groupId, channelData.serviceId
                    , channelData.streamType, channelData.orgNetId, channelData.tpId, channelData.tsId
                ),
                channelData.displayName,
                channelData.majorNum,
                channelData.minorNum,
                channelData.tunerType,
                channelData.freq,
                channelData.bandwidth,
                channelData.tpChNum
            )
            for (uid in tuners) {
                if (uid == channel.uid) {
                    channel.locked = true
                }
            }
            // contains relies on TnChannel equality, so loading the same scan again does not add
            // duplicate channels.
            if (!group.channels.contains(channel)) {
                group.addChannel(channel)
            }
        }
        // Sorting uses the saved live sort preference.
        updateGroups(LivePrefs.SortPrefs.getSortLive())
    }

    fun updateGroups(sortOption: Int) {
        groupStore?.let {
            // Both the TV and the radio group are asserted non-null, so a store lacking either one
            // throws here.
            DataMappers.sortGroup(sortOption, it.getFirstGroup(ChannelType.TV)!!)
            DataMappers.sortGroup(sortOption, it.getFirstGroup(ChannelType.RADIO)!!)
        }
    }

}
