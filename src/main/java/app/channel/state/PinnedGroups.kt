/*
 * Reads and writes pinned-group options in the live database. Loading turns each stored row into a
 * group uid with a position, sorted by position. Pinning queues a lazily started coroutine on
 * LiveDbMgr, while reordering calls LiveDbMgr directly.
 */
package app.channel.state

import java.util.ArrayList

import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.launch

import channel.group.Group
import live.db.coroutines.LiveDbMgr
import live.db.coroutines.SetOptPinGroupAction
import tv.solvinia.molprovider.module.db.MolProvider
import tv.solvinia.molprovider.module.db.live.option.LiveOptPinGroupEntity
import app.live2.ChannelType

object PinnedGroups {
    val adultKeywords = arrayOf("adult", "xxx", "protected")

    data class PinnedGroupData(
        val groupUid: Group.Uid,
        val position: Int
    )

    /**
     * Returns every stored pinned group in ascending position order; an empty table gives an empty
     * list.
     */
    fun loadPinnedGroups(): ArrayList<PinnedGroupData> {
        val arrayList = ArrayList<PinnedGroupData>()
        for (optPinGroup: LiveOptPinGroupEntity in MolProvider.getLiveDatabase().liveOptPinGroupDao().getAll()) {

            val serverId: Int = optPinGroup.serverId
            val groupId: Int = optPinGroup.groupId
            val chType: Int = optPinGroup.channelType

            // Stored type -1, 0 or 1 maps to NONE, TV or RADIO; any other value throws, aborting
            // the whole load.
            val streamType: ChannelType = when (chType) {
                -1 -> ChannelType.NONE
                0 -> ChannelType.TV
                1 -> ChannelType.RADIO
                else -> throw Exception("invalid value: $chType")
            }

            arrayList.add(
                PinnedGroupData(
                    Group.Uid(serverId, groupId, streamType), optPinGroup.position
                )
            )
        }

        // The JVM list sort is stable, so rows with equal positions keep their database order.
        arrayList.sortWith(Comparator { o1, o2 ->
            compareValues(o1.position, o2.position)
        })

        return arrayList
    }

    fun setGroupPinned(groupUid: Group.Uid, pinnedGroup: Boolean, position: Int) {
        // The coroutine is created LAZY, so it does not run until LiveDbMgr starts it.
        LiveDbMgr.enqueueJob(
            LiveDbMgr.scope.launch(
                start = CoroutineStart.LAZY,
                block = {
                    SetOptPinGroupAction(
                        pinnedGroup, groupUid.serverId,
                        ChannelMappings.streamTypeToIndex(groupUid.streamType),
                        groupUid.groupId, position
                    ).run()
                }
            )
        )
    }

    /**
     * Writes the new position directly, without the job queue that setGroupPinned uses.
     */
    fun setGroupOrder(position: Int, group: Group) {
        LiveDbMgr.updateOptPinGroupPosition(
            group.uid.serverId,
            ChannelMappings.streamTypeToIndex(group.uid.streamType),
            group.uid.groupId,
            position
        )
    }
}
