/*
 * Publishes the app's TV favorite groups as launcher preview channels, one channel per group with
 * one preview program per favorite channel. A call to sync waits 300 ms before a SyncTask runs;
 * that task reads the groups on a timer thread, then works in a coroutine on
 * QuaveBexManager.scope. The coroutine reads the channels already stored in the provider and
 * removes stored favorite channels whose group is gone. It then builds preview programs from each
 * channel's current EPG entry, upserts every group, and attaches a deep-link intent to each
 * program. Rapid sync calls are merged because each call cancels the task and Timer the previous
 * call left pending.
 */
package app.quavebex

import android.content.Intent
import android.net.Uri
import applog.AppLog
import channel.model.TvChannel
import app.datepattern.DatePattern
import epg2.EpgCache.EpgAccessor
import channel.group.FavGroup
import java.util.Timer
import java.util.TimerTask
import kotlinx.coroutines.launch
import logging.LogHelper
import app.live3.LiveManager
import stream.StreamType
import tv.solvinia.mol3.deeplink.SchemeLinkActivity
import tv.solvinia.mol3.live.channel.Channel
import tv.solvinia.mol3.quaveBex.QuaveBexManager
import tv.solvinia.mol3.quaveBex.QuaveBexManager.ChannelOps
import tv.solvinia.mol3.quaveBex.QuaveBexManager.PreviewProgramData

class LiveFavoriteChannel {
    /**
     * The companion is the PreviewUtils implementation, so the pending task and timer it holds are
     * shared by every caller of sync.
     */
    companion object: QuaveBexManager.PreviewUtils() {
        private const val timerName = "LiveFavoriteChannel"

        /**
         * Prefix passed to QuaveBexManager.createChannelId together with a group id to build each
         * group's internal channel id.
         */
        val groupId = "live.favorite"

        private var pendingTask: TimerTask? = null

        private var pendingTimer: Timer? = null

        /**
         * Debounces refreshes: only the last call in a burst runs. For calls at 0 ms and 100 ms,
         * the first task is cancelled and the second runs at about 400 ms. refreshInfo is not
         * read.
         */
        override fun sync(refreshInfo: Any?) {
            val curTask = pendingTask
            if (curTask != null) {
                curTask.cancel()
            }
            // Each call starts a daemon Timer thread and cancels the previous one.
            pendingTimer?.cancel()
            val newTask = Timer(timerName, true)
            pendingTimer = newTask
            val syncTask = SyncTask()
            newTask.schedule(syncTask, 300)
            // Both the task and its Timer are held, so the next call cancels them.
            pendingTask = syncTask
        }

        /**
         * Key of the group-to-channels map in SyncTask. Equality and hashCode cover all five
         * fields, including internalId, which is filled in later during the sync.
         */
        class FavData(
            val id: Int,
            val groupUid: String?,
            val name: String?,
        ) {
            var internalId: Pair<String, String>? = null

            val favServiceList: List<PreviewProgramData>? = null

            override fun equals(other: Any?): Boolean {
                if (this === other) {
                    return true
                }
                if (other !is FavData) {
                    return false
                }
                if (id != other.id) {
                    return false
                }
                if (groupUid != other.groupUid) {
                    return false
                }
                if (name != other.name) {
                    return false
                }
                if (internalId != other.internalId) {
                    return false
                }
                if (favServiceList != other.favServiceList) {
                    return false
                }
                return true
            }

            override fun hashCode(): Int {
                // Uses the usual 31-multiplier fold and treats each null field as 0, over the same
                // fields equals compares, so equal objects hash alike.
                var result = id.hashCode()
                result = 31 * result + (groupUid?.hashCode() ?: 0)
                result = 31 * result + (name?.hashCode() ?: 0)
                result = 31 * result + (internalId?.hashCode() ?: 0)
                result = 31 * result + (favServiceList?.hashCode() ?: 0)
                return result
            }

            override fun toString(): String {
                return  "FavData(" +
                        "id=" + id +
                        ", groupUid=" + groupUid +
                        ", name=" + name +
                        ", internalId=" + internalId +
                        ", favServiceList=" + favServiceList + ')';
            }
        }

        /**
         * Runs on the timer thread. It only gathers the TV favorite groups there, and the provider
         * work runs in QuaveBexManager.scope.
         */
        class SyncTask : TimerTask() {
            override fun run() {
                // Reads the favorites from the shared LiveManager instance on the timer thread.
                // Only the list copy is passed into the coroutine.
                val liveMgr = LiveManager.Holder.instance

                val ds = liveMgr.channelMgr
                var favGroupList = mutableListOf<FavGroup>()
                val favInfo = ds.favorites
                favInfo.getGroupList(StreamType.TV).let {
                    for (favGroup in it) {
                        favGroupList.add(favGroup)
                    }
                }
                val appCtx = QuaveBexManager.appContext

                val favMap = mutableMapOf<FavData, List<Channel>>()
                // From here the work runs asynchronously, so run returns before the provider is
                // touched.
                QuaveBexManager.scope.launch {
                    val startTime = System.currentTimeMillis()
                    for (favGroup in favGroupList) {
                        val groupUid = favGroup?.uid
                        val favKey = FavData(
                            groupUid!!.groupId,
                            groupUid?.toString(),
                            favGroup
                                ?.name,
                        )

                        // Only the first 25 channels of a group become programs. A group of 40
                        // favorites yields 25 preview programs.
                        favMap.put(favKey, favGroup.channels.take(25))
                    }

                    // Requires QuaveBexManager.appContext to be set before the task runs. The
                    // built pattern formats hour and minute for program time ranges.
                    val parms = DatePattern.SkeletonBuilder(appCtx!!)
                    parms.appendHourFormat()
                    parms.appendMinute()
                    val pattern = parms.build()

                    val oldEntryIds = arrayListOf<String>()
                    val projection: Array<String> = u1.PreviewChannelValues.Columns.PROJECTION
                    val selectionString = null
                    val selectionArgs: Array<String>? = null
                    val sortOrder = null
                    val listData = mutableListOf<QuaveBexManager.Companion.CustomQuaveBex>()
                    // Returns null when the context or resolver is null. Then no rows are read, no
                    // stale ids are found, and only the upsert pass below runs.
                    val cluster = QuaveBexManager.appContext?.contentResolver?.query(
                        QuaveBexManager.channelHelper.channelUri, projection, selectionString, selectionArgs, sortOrder
                    )

                    cluster?.use {
                        // moveToFirst is false on an empty cursor, which leaves listData empty.
                        if (it.moveToFirst()) {

                            do {
                                // Column indexes 0, 2, 3 and 6 depend on the order of
                                // PreviewChannelValues.Columns.PROJECTION.
                                val id = it.getInt(0)
                                val type = it.getString(2)
                                val displayName = it.getString(3)
                                val providerInternalId = it.getString(6)
                                val ch = QuaveBexManager.Companion.CustomQuaveBex(
                                    id,
                                    type,
                                    displayName,
                                    providerInternalId
                                )

                                listData.add(ch)
                            } while (it.moveToNext())
                        }
                    }

                    // Keep only the favorite channels this app registered earlier
                    for (oldFav in listData.toList().map {
                        it.internalId
                    }.toMutableList()) {
                        // The prefix test picks out channels of this favorite feature, so other
                        // rows of the provider are never deleted here.
                        if (oldFav.startsWith("tv.solvinia.mol3.real.live.favorite")) {
                            oldEntryIds.add(oldFav)
                        }
                    }

                    // Remove registered channels whose favorite group no longer exists
                    for (prevFav in oldEntryIds) {
                        var deleted = true

                        val iterator = favMap.iterator()
                        while (iterator.hasNext()) {
                            val map = iterator.next()
                            // A stored id survives if any current group's generated id matches it.
                            // Otherwise it is marked deleted.
                            val internalId = QuaveBexManager.createChannelId(groupId, map.key.id)
                            if (internalId.first == prevFav) {
                                deleted = false
                            }
                        }

                        if (deleted) {
                            QuaveBexManager.deleteChannelNPrograms(prevFav)
                        }
                    }

                    // This is the same list object as oldEntryIds, not a copy, so the removals
                    // below also change oldEntryIds.
                    val internalIdListFlt = oldEntryIds

                    for (favData in favMap) {
                        // The id is generated again, stored on the key for the upsert, and crossed
                        // off the list of stored ids. Ids left in that list match no current
                        // group.
                        val newInternalId = QuaveBexManager.createChannelId(groupId, favData.key.id)
                        favData.key.internalId = newInternalId
                        newInternalId.let { internalId ->
                            val index = internalIdListFlt.indexOf(internalId.first)
                            if (index > -1) {
                                internalIdListFlt.removeAt(index)
                            }
                        }
                        val previewProgramList = mutableListOf<PreviewProgramData>()
                        // A group with no channels gets no programs. Its existing provider channel
                        // is looked up and deleted.
                        if (favData.value.isEmpty()) {
                            // An empty group has its preview channel deleted
                            val internalId = favData.key.internalId!!.first
                            LogHelper.debug(QuaveBexManager.TAG, "deleteChannel internalId >> $internalId")
                            // A null result means the group was never published, so there is
                            // nothing to delete.
                            val channelId = QuaveBexManager.queryChannelId(internalId)
                            if (channelId != null) {
                                AppLog.log(QuaveBexManager.TAG, "deleteChannel >> $internalId >> $channelId")
                                QuaveBexManager.channelHelper.deleteChannel(channelId.toLong())
                            }
                        } else {
                            for (current in favData.value) {
                                val chLogoUri = LiveManager.getChannelLogoUri(current)

                                // Uri.EMPTY stands in when a channel has no logo, and the same uri
                                // is used for both poster and logo art.
                                val loadedUri = chLogoUri?.let { uri ->
                                    Uri.parse(uri)
                                } ?: Uri.EMPTY

                                val uid = current.uid

                                // Only TvChannel instances get a current EPG entry, looked up
                                // against the server's update time. Other channel types produce
                                // programs without times.
                                val parms = if (current is TvChannel) {
                                    val svrMill = LiveManager.Holder.instance.getServerUpdateTime(uid.serverId)
                                    EpgAccessor.getCurrentEpg(current, svrMill)
                                } else
                                    null

                                val pgmInfo = parms?.let {
                                    // Shown times are shifted by offsetMs. An entry from 10:00 to
                                    // 11:00 with zero offset produces the text "10:00 - 11:00" in
                                    // the device's hour format.
                                    val startDate = pattern.format(it.baseStartTime + it.offsetMs)
                                    val endDate = pattern.format(it.baseEndTime + it.offsetMs)
                                    "$startDate - $endDate"
                                }
                                // The description is the program name, two spaces, a newline, then
                                // the time range. Without EPG data it falls back to the channel
                                // name.
                                val addText = parms?.let {
                                    it.name + "  \n" +
                                            (pgmInfo ?: "")
                                } ?: current.name

                                val previewProgramData =
                                    QuaveBexManager.PreviewProgramData(
                                        externalId = uid.toString(),
                                        title = current.name,
                                        id = uid.toString(),
                                        description = addText,
                                        startTime = parms?.let {
                                            // Programs without EPG data get 0 for both start and
                                            // end.
                                            it.baseStartTime + it.offsetMs
                                        } ?: 0L,
                                        endTime = parms?.let {
                                            it.baseEndTime + it.offsetMs
                                        } ?: 0L,
                                        groupUid = favData.key.groupUid,
                                        posterArtUri = loadedUri,
                                        logoUri = loadedUri,

                                        other = current
                                    )

                                previewProgramList.add(previewProgramData)
                            }
                        }

                        // The display name falls back to an empty string when the group has no
                        // name.
                        val quaveBexData2 = QuaveBexManager.QuaveBexData(
                            favData.key.internalId!!.first,
                            favData.key.name ?: "",
                            null,
                            previewProgramList,
                            5
                        )

                        // Called for empty groups too, whose channel was deleted just above; upsert
                        // skips their empty program list.
                        QuaveBexManager.upsert(quaveBexData2, false) { channelData, _ ->
                            // Clicking a program opens the channel through the deep link activity
                            for (program in channelData.programs) {
                                // The extras carry the program's externalId (the channel uid) and
                                // its group uid, so the deep-link activity can open that channel
                                // within that group.
                                val intent = Intent(appCtx, SchemeLinkActivity::class.java)
                                intent.putExtra("channel_type", 5)
                                intent.putExtra("unique_channel_id", program.externalId)
                                intent.putExtra("group_id", program.groupUid)
                                program.actionIntent = intent
                            }
                        }
                    }

                    // Registered ids that matched no current group are removed
                    for (prevFav in internalIdListFlt) {
                        // Deletes every stored id that no current group produced, along with its
                        // programs.
                        QuaveBexManager.deleteChannelNPrograms(prevFav)
                    }

                    System.currentTimeMillis()

                }

            } // End of RUN
        } // End of SyncTask() class

    }
}
