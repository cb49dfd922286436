/*
 * Publishes the user's recently watched TV channels as a preview row through QuaveBexManager. sync
 * receives the history list and debounces calls: it cancels any pending timer and schedules a copy
 * of the list to run 300 ms later. A null extra deletes the row instead. The delayed task runs
 * syncHistory, which resolves each entry to a live channel and builds a programme from its current
 * EPG slot and logo. Each programme carries a playable URI unless the channel is locked,
 * blacklisted or an update is pending. The whole row is then upserted. pendingSyncTask and
 * pendingSyncTimer are companion state shared across calls to sync.
 */
package app.quavebex

import android.net.Uri
import androidx.core.net.toUri
import app.datepattern.DatePattern
import app.di.StringUtils
import app.history.HistoryChannelInfo
import app.live2.ChannelType
import app.live3.LiveManager
import app.prefs.Preferences
import app.screen.Logger2
import epg2.EpgCache
import java.util.Timer
import java.util.TimerTask
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import tv.solvinia.mol3.live.channel.Channel
import tv.solvinia.mol3.live.channel.TnChannel
import tv.solvinia.mol3.quaveBex.QuaveBexManager
import tv.solvinia.mol3.quaveBex.QuaveBexManager.IconUtils
import tv.solvinia.mol3.quaveBex.QuaveBexManager.QuaveBexData
import tv.solvinia.mol3.quaveBex.QuaveBexManager.PreviewProgramData
import tv.solvinia.mol3.real3.R
import channel.model.TvChannel

class LiveHistoryChannel {
    companion object Manager : QuaveBexManager.PreviewUtils() {
        /**
         * Serves as the log tag, as the timer thread name and as the tag SyncResultCallback logs
         * under.
         */
        val channelName = "LiveHistoryChannel"
        /**
         * Passed to createChannelId, and the first element of the returned pair is used as the row
         * id for upserts and deletes.
         */
        private val channelId = "live.history"
        /**
         * Hold the most recently scheduled sync so the next call to sync can cancel it before it
         * runs.
         */
        private var pendingSyncTask: TimerTask? = null
        private var pendingSyncTimer: Timer? = null

        /**
         * Parses each stored entry back into a uid by counting its underscore-separated fields: 4
         * fields give a Channel.Uid and 7 give a TnChannel.UidTn. Any other count throws, and the
         * per-entry catch in syncHistory logs the error and drops that history entry. A null list
         * blocks nothing. A match is decided by the uid types' equality.
         */
        private fun isBlacklisted(ss: Array<String>?, uid: Channel.Uid): Boolean {
            if (ss == null) return false
            for (s in ss) {
                val uid2: Channel.Uid = when (s.split("_").size) {
                    4 -> Channel.Uid(s)
                    7 -> TnChannel.UidTn(s)
                    else -> {
                        throw Exception("Channel.from - invalid stringUid - $s")
                    }
                }
                if (uid2 == uid) {
                    return true
                }
            }
            return false
        }


        private fun syncHistory(pair: Pair<String, String>, histories: ArrayList<HistoryChannelInfo>) {
            val context = QuaveBexManager.appContext ?: return
            val previewPrograms = arrayListOf<PreviewProgramData>()

            // Hour-and-minute format used to render the EPG start and end times in the
            // description.
            val builder = DatePattern.SkeletonBuilder(context)
            builder.appendHourFormat()
            builder.appendMinute()
            val datePattern = builder.build()


            // The blacklist is one preference string whose entries are separated by '|'. A blank
            // value gives null, so nothing is blocked.
            val blackList: String =
                Preferences.getStringPref("pref_launcher_history_channel_blacklist", "")
                    ?: ""
            val blackListArray = if (StringUtils.isBlank(blackList)) {
                null
            } else {
                // split takes a regex here, so the pipe must be escaped, or every character would
                // become its own entry.
                blackList.split("\\|".toRegex()).toTypedArray()
            }

            Logger2.logInfo(channelName, "blackList >> ${blackListArray?.joinToString("|")}")

            // Each entry has its own try, so one failure drops only that entry. Entries whose uid
            // no longer resolves to a channel are skipped without logging.
            for (history in histories) {
                try {
                    val mng = LiveManager.getInstance()
                    val uid = history.uid
                    val channelUrl = history.channelUrl
                    val channel = mng.getChannel(uid) ?: continue

                    // Falls back to Uri.EMPTY when no logo is known. The same value also becomes
                    // the poster art.
                    val logoUri = LiveManager.getChannelLogoUri(channel)?.let { Uri.parse(it) }
                        ?: Uri.EMPTY
                    val title = channel.name

                    // An EPG lookup happens only for TvChannel instances and is relative to the
                    // server's last update time.
                    val epg = if (channel is TvChannel) {
                        EpgCache.EpgAccessor.getCurrentEpg(channel, mng.getServerUpdateTime(channel.uid.serverId))
                    } else {
                        null
                    }

                    // contentUri is null when the channel is locked, when the rec controller
                    // reports a pending update, when the stored url equals "url", or when the uid
                    // is blacklisted. Otherwise it is the history url parsed as a Uri.
                    val channelLogoUri = if (channel.locked) {
                        null
                    } else {
                        val updatable = LiveManager.getRecController()?.hasPendingUpdate() ?: false
                        if (updatable) null else if (channelUrl != "url" && !isBlacklisted(
                                blackListArray, channel.uid
                            )
                        ) channelUrl.toUri() else null
                    }

                    // With EPG data the description looks like "News  \n10:00 - 11:00", with both
                    // times being base plus offset. Without EPG it is just the channel name.
                    val description =
                        epg?.let {
                            val startTime = it.baseStartTime + it.offsetMs
                            val endTime = it.baseEndTime + it.offsetMs

                            val timePeriod = String.format(
                                "%s - %s",
                                datePattern.format2(startTime),
                                datePattern.format2(endTime)
                            )
                            return@let it.name + "  " + '\n' + timePeriod
                        } ?: title

                    // Both times stay 0 when there is no current EPG entry.
                    val startTimeMillis = if (epg != null) epg.baseStartTime + epg.offsetMs else 0L
                    val endTimeMillis = if (epg != null) epg.baseEndTime + epg.offsetMs else 0L

                    // The uid string serves as both id and externalId. SetActionIntentFunction
                    // later reads externalId and groupUid to build the deep link.
                    val item = PreviewProgramData(
                        id = channel.uid.toString(),
                        contentUri = channelLogoUri,
                        title = title,
                        externalId = channel.uid.toString(),
                        description = description,
                        logoUri = logoUri,
                        startTime = startTimeMillis,
                        endTime = endTimeMillis,
                        posterArtUri = logoUri,
                        groupUid = history.group.toString(),
                        other = history
                    )

                    previewPrograms.add(item)
                } catch (e: Exception) {
                    Logger2.logError2(channelName, e.message)
                }
            }

            // channelType 0 matches the channel_type 0 extra that SetActionIntentFunction puts in
            // each intent.
            val quaveBex = QuaveBexData(
                id = pair.first,
                title = IconUtils.localizedResources(context).getString(R.string.recent_channels),
                appUri = null,
                programs = previewPrograms,
                channelType = 0,
            )

            // SyncResultCallback(0) always answers true, because its id is not -1.
            QuaveBexManager.upsert(
                channelData = quaveBex,
                clear = true,
                skipIfEmpty = true,
                isToUpdate = SyncResultCallback(0),
                action = SetActionIntentFunction(context)
            )
        }

        /**
         * Runs syncHistory on the Timer's own thread, blocking it until the row is written.
         */
        private class DelayedSyncTask(
            private val pair: Pair<String, String>,
            private val histories: ArrayList<HistoryChannelInfo>
        ) : TimerTask() {
            override fun run() {
                runBlocking { syncHistory(pair, histories) }
            }
        }

        override fun sync(extra: Any?) {
            val pair = QuaveBexManager.createChannelId(channelId, null)
            // A null extra removes the row and its programmes asynchronously on the manager's
            // scope.
            if (extra == null) {
                QuaveBexManager.scope.launch {
                    QuaveBexManager.deleteChannelNPrograms(pair.first)
                }
                return
            }

            // extra must be an ArrayList<HistoryChannelInfo>; any other type fails this cast.
            val infos = extra as ArrayList<HistoryChannelInfo>

            // Only the first entry's stream type is checked. An empty list gives null here, so
            // sync returns and leaves the existing row untouched.
            if (infos.firstOrNull()?.uid?.streamType != ChannelType.TV) {
                return
            }

            // Cancelling both before rescheduling collapses calls that arrive within 300 ms into
            // one sync of the latest list.
            pendingSyncTask?.cancel()
            pendingSyncTimer?.cancel()
            // A shallow copy, so later changes to the caller's list do not alter the pending sync.
            val infosCopy = infos.clone() as ArrayList<HistoryChannelInfo>
            pendingSyncTask =
                DelayedSyncTask(pair, infosCopy).also {
                    // A new daemon timer per call runs the task once after 300 ms.
                    Timer(channelName, true).also { t -> pendingSyncTimer = t }.schedule(
                        it, 300
                    )
                }
        }
    }
}
