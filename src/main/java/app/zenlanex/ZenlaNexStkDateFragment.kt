/*
 * Plays a channel's past broadcast as a chain of hourly server files named by UTC date and hour,
 * with a seek bar that spans one local day. onCreate splits the first URL into prefix, extension
 * and query and works out the starting hour. startPlay then opens that file through
 * createMediaSource3, whose seamless data source calls sequentialDataSourceListener at each file's
 * end; zenlaNexNextListener answers with the following hour's file. onRefreshTick turns the player
 * position into the local day and hour, and forward, rewind and EPG picks move that same state;
 * forward and rewind also post a delayed message to seekHandler, whose URL reply goes to
 * zenlaNexSeekListener. Each URL request first swaps which of the two URL listeners is registered,
 * and all time fields are kept in step with playPosition and currentDateStartMs from the base
 * class.
 */
package app.zenlanex

import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.View
import androidx.activity.PostedAction
import app.channel.db.LiveChannelEntity
import app.debug.DebugLogger
import app.dialog3.TwoButtonDialog
import app.focus.CallbackDispatcher
import app.net.error.ApiError
import app.screen.Logger2
import app.server2.StkServer
import app.tasks.DispatchTask
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import epg3.EpgEntity
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone
import tv.solvinia.mol3.live.channel.Channel
import tv.solvinia.mol3.vod.player.core.PlaybackControllerException
import tv.solvinia.molprovider.module.db.MolProvider
import tv.solvinia.molprovider.module.model.zenlanex.ZenlaNexStkHlsVariant
import tv.solvinia.molprovider.module.model.zenlanex.ZenlaNexStkUrlInfo
import tv.solvinia.molprovider.module.server.listener.ZenlaNexStkUrlListener
import tv.solvinia.mytvonline.exolib.extractor.SolviniaTsExtractor
import tv.solvinia.mytvonline.exolib.upstream.SolviniaSeamlessHttpDataSource
import tv.solvinia.mytvonline.exolib.upstream.SequentialDataSourceListener
import tv.solvinia.mytvonline.exolib.util.CommonFuture

/**
 * zenlaNexStkUrlInfo supplies the first URL, which onCreate must be able to split. A
 * startUtcTimeOverrideMs of 0 means start at the current UTC time; any other value is used as the
 * UTC start instead.
 */
class ZenlaNexStkDateFragment(
    playMode: Int,
    channel: LiveChannelEntity,
    uid: Channel.Uid,
    val zenlaNexStkUrlInfo: ZenlaNexStkUrlInfo,
    val startUtcTimeOverrideMs: Long
) : ZenlaNexStkBaseFragment(playMode, channel, uid) {

    companion object {
        private const val DEFAULT_FLAGS = 0
        private const val TAG = "ZenlaNexStkDateFragment"
        /**
         * Passed with this fragment to CallbackDispatcher as the callback of the end-of-time
         * dialog shown in onStopRequested.
         */
        private const val DUAL_DATE = 29
        /**
         * Message code for the delayed URL request. removeMessages with this code cancels a
         * request still waiting, so rapid key presses end in a single request.
         */
        private const val WHAT_SEEK_MESSAGE = 4369

        /**
         * Formats in UTC as yyyyMMdd-HH, the stem of each hourly file name. A new formatter is
         * made on each call, so no SimpleDateFormat instance is shared. Example: 5,400,000 ms
         * gives an hour field of 01.
         */
        fun formatServerDateHour(timeMs: Long): String {
            val formatter = SimpleDateFormat("yyyyMMdd-HH", Locale.US)
            formatter.timeZone = TimeZone.getTimeZone("UTC")
            return formatter.format(timeMs)
        }

        /**
         * Example: 5,400,000 gives 3,600,000. Kotlin's % keeps the sign of the dividend, so a
         * negative time is moved up toward zero rather than down.
         */
        fun floorToHour(timeMs: Long): Long {
            val hourMs = 3_600_000L
            return timeMs - timeMs % hourMs
        }
    }

    /**
     * Parts of the file URL. vodName (base class) holds everything up to and including the last
     * '/', urlExtension starts at the dot, and urlQueryText starts at '?' or is empty. onCreate
     * sets all three before any use, and zenlaNexNextListener refreshes the extension and query on
     * every reply.
     */
    lateinit var urlFileName: String
    lateinit var urlExtension: String
    lateinit var urlQueryText: String

    // date max
    var maxPrevDateMs: Long = 0
    /**
     * Seek limits lie 14 days (1,209,600,000 ms) before and after the local day set in onCreate or
     * by the last EPG pick. Rewind stops once currentDateStartMs reaches maxPrevDateMs; forward
     * and EPG picks stop once it reaches maxNextDateMs.
     */
    var maxNextDateMs: Long = 0

    /**
     * Absolute playback time shifted into local time; playPosition is its offset within the local
     * day.
     */
    var playLocalePositionTimeMs: Long = 0
    /**
     * Local start of the hour whose file is playing. Tick, seek and EPG code move it in whole
     * hours.
     */
    var currentLocaleDateHourStartTimeMs: Long = 0
    /**
     * Set equal to the current hour and its day in onCreate and playEpg, and only logged in this
     * class.
     */
    var prevLocaleDateHourStartTimeMs: Long = 0
    var prevLocaleDateStartTimeMs: Long = 0

    /**
     * Server-time start of the hour whose file was last requested, and the start of its day.
     * zenlaNexNextListener advances them one hour per reply and rolls to the next day after hour
     * 23.
     */
    var nextServerDateHourStartTimeMs: Long = 0
    var nextServerDateStartTimeMs: Long = 0

    /**
     * Created by getNextStream and completed with nextVodUrl by zenlaNexNextListener; each new
     * request replaces it.
     */
    var nextStreamFuture: CommonFuture<Uri>? = null
    var nextVodFileName: String? = null
    var nextVodUrl: String? = null

    /**
     * Runs on the main looper. The seek methods post WHAT_SEEK_MESSAGE one second after updating
     * the position, so a URL is requested only once the user stops pressing. Before calling
     * zenlaNexUrl it registers zenlaNexSeekListener, so the reply goes to the seek path.
     */
    val seekHandler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            if (msg.what == WHAT_SEEK_MESSAGE) {
                playbackMode = 2
                Logger2.logInfo(TAG, "requestSeekZenlaNexUrl")
                showLoading()
                val provider = MolProvider.ProviderAccessor.getServerPlaylistStore()
                val server = provider.getServer(serverId)
                if (server != null) {
                    val serverEventStore = MolProvider.ProviderAccessor.getServerEventStore()
                    // Both listeners receive the same zenlaNexUrl reply. Only one is registered at
                    // a time, so a reply is handled by exactly one path.
                    serverEventStore.unregisterListener(zenlaNexNextListener)
                    serverEventStore.registerListener(zenlaNexSeekListener)
                    val serverStore = MolProvider.ProviderAccessor.getServerStore()
                    val liveChannel = this@ZenlaNexStkDateFragment.channel
                    serverStore.zenlaNexUrl(server as StkServer, liveChannel.groupId, liveChannel.streamId, false)
                } else {
                    Logger2.logInfo(TAG, "requestSeekZenlaNexUrl serverError")
                    showBuffering()
                }
            }
        }
    }

    /**
     * Handles replies to seek requests. A blank URL after trimming counts as a failure; otherwise
     * the URL is passed to DispatchTask with code 15, run on the UI thread.
     */
    val zenlaNexSeekListener = object : ZenlaNexStkUrlListener {
        override fun onFail(server: StkServer, channel: LiveChannelEntity, error: ApiError) {
            Logger2.logInfo(TAG, "zenlaNexSeekListener onFail")
            showVideoError()
        }

        override fun onSuccess(
            server: StkServer,
            channel: LiveChannelEntity,
            zenlaNexStkInfo: ZenlaNexStkUrlInfo,
            variant: ZenlaNexStkHlsVariant
        ) {
            val url = zenlaNexStkInfo.zenlaNexUrl.trim()
            Logger2.logInfo(TAG, "zenlaNexSeekListener onSuccess url:$url")
            if (url.isEmpty()) {
                Logger2.logInfo(TAG, "zenlaNexSeekListener onSuccess url error")
                showVideoError()
                return
            }
            requireActivity().runOnUiThread(DispatchTask(15, this@ZenlaNexStkDateFragment, url))
        }
    }

    /**
     * Handles replies to getNextStream. The reply is used only to refresh the prefix, extension
     * and query. The file name itself comes from nextServerDateHourStartTimeMs, one hour after the
     * previous file.
     */
    val zenlaNexNextListener = object : ZenlaNexStkUrlListener {
        override fun onFail(server: StkServer, channel: LiveChannelEntity, error: ApiError) {
            Logger2.logInfo(TAG, "zenlaNexNextListener onFail")
            showVideoError()
        }

        override fun onSuccess(
            server: StkServer,
            channel: LiveChannelEntity,
            zenlaNexStkInfo: ZenlaNexStkUrlInfo,
            variant: ZenlaNexStkHlsVariant
        ) {
            val trimmedUrl = zenlaNexStkInfo.zenlaNexUrl.trim()
            Logger2.logInfo(TAG, "zenlaNexNextListener onSuccess url:$trimmedUrl")
            if (trimmedUrl.isEmpty()) {
                Logger2.logInfo(TAG, "zenlaNexNextListener onSuccess url error")
                showVideoError()
                return
            }

            Logger2.logInfo(TAG, "refreshNextVodNSendToPlayer url:$trimmedUrl")
            try {
                // Example: a reply ending in a/b/F.ts?k=v gives a vodName ending in 'a/b/',
                // urlPath 'F.ts?k=v', urlExtension '.ts' and urlQueryText '?k=v'. The dot is
                // searched only before the '?', so a dot in the query is ignored. A file name with
                // no dot makes the substring throw, which lands in the catch.
                val position = trimmedUrl.lastIndexOf("/")
                vodName = trimmedUrl.substring(0, position + 1)
                val urlPath = trimmedUrl.substring(position + 1)
                val dotIndex = urlPath.substringBefore("?").lastIndexOf(".")
                val queryStart = urlPath.indexOf("?")
                if (queryStart != -1) {
                    urlExtension = urlPath.substring(dotIndex, queryStart)
                    urlQueryText = urlPath.substring(queryStart)
                } else {
                    urlExtension = urlPath.substring(dotIndex)
                    urlQueryText = ""
                }
                Logger2.logInfo(
                    TAG,
                    "refreshNextVodNSendToPlayer fileName:$urlPath," +
                            " urlExtension:$urlExtension, urlQueryText:$urlQueryText"
                )
                // Hour of the server day last requested, computed as (hour start − day start) /
                // 3,600,000. Example: at hour 23, 23 + 1 reaches 24, so the day start moves by
                // 86,400,000 and the next file is hour 00 of that day. At hour 5 only the hour
                // start moves, to hour 6.
                val prevHour = nextServerDateHourStartTimeMs - nextServerDateStartTimeMs
                val prevHourOfDay = prevHour / 3_600_000L
                Logger2.logInfo(
                    TAG,
                    "refreshNextVodNSendToPlayer previous" +
                            " nextServerDateHourStartTimeMs:$nextServerDateHourStartTimeMs," +
                            " nextServerDateStartTimeMs:$nextServerDateStartTimeMs, lastHour:$prevHourOfDay"
                )
                if (prevHourOfDay + 1 >= 24L) {
                    nextServerDateStartTimeMs += 86_400_000L
                    nextServerDateHourStartTimeMs = nextServerDateStartTimeMs
                    nextVodFileName = formatServerDateHour(nextServerDateStartTimeMs)
                } else {
                    nextServerDateHourStartTimeMs += 3_600_000L
                    nextVodFileName = formatServerDateHour(nextServerDateHourStartTimeMs)
                }
                Logger2.logInfo(
                    TAG,
                    "refreshNextVodNSendToPlayer next" +
                            " nextServerDateHourStartTimeMs:$nextServerDateHourStartTimeMs," +
                            " nextServerDateStartTimeMs:$nextServerDateStartTimeMs," +
                            " nextVodFileName:$nextVodFileName"
                )
                // Built from the prefix and query just parsed, so any change the server made to
                // them reaches the next file.
                nextVodUrl = buildVodUrl(nextVodFileName!!)
                Logger2.logInfo(
                    TAG,
                    "refreshNextVodNSendToPlayer nextVodFileName:$nextVodFileName, nextVodUrl:$nextVodUrl"
                )
                // Completing the future hands the URI to the data source that received it from
                // getNextStream; nothing is put when the future is null.
                nextStreamFuture?.put(Uri.parse(nextVodUrl))
            } catch (e: Exception) {
                e.printStackTrace()
                Logger2.logInfo(TAG, "refreshNextVodNSendToPlayer exception:${e.message}")
                showVideoError()
            }
        }
    }

    /**
     * The seamless HTTP data source calls this when one hourly file ends. getNextStream asks the
     * server for a fresh URL and returns a future that zenlaNexNextListener completes.
     */
    val sequentialDataSourceListener = object : SequentialDataSourceListener {
        override fun getNextStream(): CommonFuture<Uri> {
            Logger2.logInfo(TAG, "requestNextVod")
            // A fresh future is created on each call and the previous one is dropped.
            nextStreamFuture = CommonFuture<Uri>()
            val provider = MolProvider.ProviderAccessor.getServerPlaylistStore()
            val server = provider.getServer(serverId)
            if (server != null) {
                val serverEventStore = MolProvider.ProviderAccessor.getServerEventStore()
                // The listeners are swapped so this reply reaches zenlaNexNextListener and not the
                // seek path.
                serverEventStore.unregisterListener(zenlaNexSeekListener)
                serverEventStore.registerListener(zenlaNexNextListener)
                val serverStore = MolProvider.ProviderAccessor.getServerStore()
                val liveChannel = this@ZenlaNexStkDateFragment.channel
                serverStore.zenlaNexUrl(server as StkServer, liveChannel.groupId, liveChannel.streamId, false)
            } else {
                Logger2.logInfo(TAG, "requestNextZenlaNexUrl serverError")
                showBuffering()
            }
            // The future is returned even when no server was found, and in that case nothing in
            // this class completes it.
            return nextStreamFuture!!
        }

        // Returns true only when the hour being played is the current local wall-clock hour, taken
        // from getCurrentUtcTime plus localUtcOffsetHour. Example: at local 14:20 the window runs
        // from 14:00 to 15:00, so a playing hour starting at 14:00 gives true and one starting at
        // 13:00 gives false. The URI is only logged.
        override fun onEndOfStream(currentVodUri: Uri?): Boolean {
            if (currentVodUri != null) {
                Logger2.logInfo(TAG, "onEndOfStream exo url:$currentVodUri")
            }
            Logger2.logInfo(TAG, "onEndOfStream playVodUrl:$vodUrl")
            val playLocaleDateHourStartTimeMs = currentLocaleDateHourStartTimeMs
            val currentTimeMs = getCurrentUtcTime()
            val currentHourMs = floorToHour(currentTimeMs + localUtcOffsetHour * 3_600_000L)
            val nextHourMs = currentHourMs + 3_600_000L
            return if (currentHourMs <= playLocaleDateHourStartTimeMs
                && playLocaleDateHourStartTimeMs < nextHourMs
            ) {
                Logger2.logInfo(TAG, "onEndOfStream current live stream - time:$currentLocaleDateHourStartTimeMs")
                true
            } else {
                false
            }
        }

    }

    override fun prepareControlBar() {
    }

    override fun onPlayPressed() {
        Logger2.logInfo(TAG, "togglePlayPause")
        // A playbackState of 2 resumes playback; any other state pauses it.
        if (playbackState == 2) resumePlayback() else pausePlayback()
    }

    /**
     * Converts the player's running position into local time. The modulo treats every chained file
     * as exactly one hour long: a position of 3,725,000 ms is hour index 1, 125,000 ms into that
     * file.
     */
    override fun onRefreshTick() {
        var timePosition: Long = 0
        val currentPosition = player?.position ?: 0L
        // For a position of -1 or less, timePosition stays 0, so the play time snaps to the hour
        // start.
        if (currentPosition > -1L) {
            timePosition = currentPosition % 3_600_000L
            val currentHour = currentPosition / 3_600_000L
            // pendingSeekPosition holds the hour index last seen. When the index grows, the next
            // file has started, so the hour start moves forward one hour.
            if (currentHour > pendingSeekPosition) { // hour change
                Logger2.logInfo(
                    TAG,
                    "updateSeek prev hour:$pendingSeekPosition, new hour:$currentHour"
                )
                pendingSeekPosition = currentHour
                try {
                    // If the old hour was 23, the new hour start is also the start of the next
                    // local day. The day start follows it and the day offset restarts at 0.
                    val prevHour = playPosition / 3_600_000L
                    val newHour = prevHour + 1
                    Logger2.logInfo(
                        TAG,
                        "updateSeek change playHour:$prevHour, nextHour:$newHour"
                    )
                    if (newHour >= 24L) {
                        currentLocaleDateHourStartTimeMs += 3_600_000L
                        currentDateStartMs = currentLocaleDateHourStartTimeMs
                        playPosition = 0
                    } else {
                        currentLocaleDateHourStartTimeMs += 3_600_000L
                    }
                    logUpdateSeekInfo()
                    refreshEpgList(true)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            // pendingScreenUpdatePosition holds the last minute index, so the EPG is refreshed
            // once per minute of playback.
            val prevMinute = pendingScreenUpdatePosition
            val currentMinute = currentPosition / 60_000L
            if (currentMinute > prevMinute) {
                pendingScreenUpdatePosition = currentMinute
                refreshEpgList(true)
            }
        }
        // Rebuilt on every tick as hour start plus offset in the file. Example: a 14:00 hour start
        // plus 125,000 ms gives 14:02:05 and a playPosition of 50,525,000.
        var newPlayPosition = currentLocaleDateHourStartTimeMs
        newPlayPosition += timePosition
        playLocalePositionTimeMs = newPlayPosition
        playPosition = newPlayPosition - floorToDayMs(newPlayPosition)
        updateSecondaryProgress()
    }

    /**
     * Restarts playback at the start of the picked programme. The EPG start time is UTC, so
     * localUtcOffsetHour is added before the hour, day and server-hour state is rebuilt as in
     * onCreate. The limits are then reset to 14 days around the new day, and startPlay opens the
     * file directly instead of going through seekHandler.
     */
    override fun playEpg(epg: EpgEntity) {
        Logger2.logInfo(TAG, "epgClick")
        if (!isPlayerReady()) {
            Logger2.logInfo(TAG, "epgClick state is not ready")
            return
        }
        // The pick is refused once the current day has reached the forward limit, whatever the
        // programme's own date.
        if (maxNextDateMs <= currentDateStartMs) {
            val currentDate = try {
                val dateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.US)
                dateFormat.timeZone = TimeZone.getTimeZone("UTC")
                dateFormat.format(currentDateStartMs)
            } catch (e: Exception) {
                e.printStackTrace()
                ""
            }
            Logger2.logInfo(TAG, "epgClick reached max next date - current date:$currentDate")
            return
        }
        showLoading()
        // Cancels a seek request still waiting, so it cannot replace the file that startPlay
        // opens.
        seekHandler.removeMessages(WHAT_SEEK_MESSAGE)
        stopRefreshTimer()
        updateNowPlaying(epg)
        val startTimeMs = epg.startTimeMs
        playLocalePositionTimeMs = startTimeMs + localUtcOffsetHour * 3_600_000L
        Logger2.logInfo(
            TAG,
            "epgClick epg: $epg"
        )
        Logger2.logInfo(
            TAG,
            "epgClick startUtcTimeMs: $startTimeMs, epg: $epg"
        )
        currentLocaleDateHourStartTimeMs = floorToHour(playLocalePositionTimeMs)
        currentDateStartMs = floorToDayMs(currentLocaleDateHourStartTimeMs)
        prevLocaleDateHourStartTimeMs = currentLocaleDateHourStartTimeMs
        prevLocaleDateStartTimeMs = floorToDayMs(prevLocaleDateHourStartTimeMs)
        Logger2.logInfo(
            TAG,
            "epgClick currentLocaleDateHourStartTimeMs:$currentLocaleDateHourStartTimeMs," +
                    " currentLocaleDateStartTimeMs:$currentDateStartMs," +
                    " prevLocaleDateHourStartTimeMs:$prevLocaleDateHourStartTimeMs," +
                    " prevLocaleDateStartTimeMs:$prevLocaleDateStartTimeMs"
        )
        // Converts the local hour back to UTC, then to server time. toServerTime depends on the
        // offset that buildServerUtcOffsetHour set in onCreate.
        nextServerDateHourStartTimeMs = toServerTime(toLocalTime(currentLocaleDateHourStartTimeMs))
        nextServerDateStartTimeMs = floorToDayMs(nextServerDateHourStartTimeMs)
        Logger2.logInfo(
            TAG,
            "epgClick nextServerDateHourStartTimeMs:$nextServerDateHourStartTimeMs," +
                    " nextServerDateStartTimeMs:$nextServerDateStartTimeMs"
        )
        urlFileName = formatServerDateHour(nextServerDateHourStartTimeMs)
        vodUrl = buildVodUrl(urlFileName)
        DebugLogger.logDebug(TAG, "epgClick urlFileName: $urlFileName, playVodUrl: $vodUrl")
        maxPrevDateMs = currentDateStartMs - 1_209_600_000L
        maxNextDateMs = currentDateStartMs + 1_209_600_000L
        playbackMode = 1
        startPlay()
        refreshEpgList(false)
    }

    /**
     * Joins vodName, the file stem, urlExtension and urlQueryText with no separators. vodName must
     * therefore end in '/' and the stem must carry no extension, e.g. 'a/b/' + stem + '.ts' +
     * '?k=v'.
     */
    fun buildVodUrl(fileName: String): String {
        return String.format(Locale.US, "%s%s%s%s", vodName, fileName, urlExtension, urlQueryText)
    }

    fun logUpdateSeekInfo() {
        val utcDateHour: Long = toLocalTime(currentLocaleDateHourStartTimeMs)
        val serverDateHour = toServerTime(utcDateHour)
        Logger2.logInfo(
            TAG,
            "changePlayUrlInfoByUpdateSeek" +
                    " localeDateHour:$currentLocaleDateHourStartTimeMs," +
                    " utcDateHour:$utcDateHour, serverDateHour:$serverDateHour"
        )
    }

    /**
     * Builds a progressive source over the TS extractor, with keyframe skipping on and the shared
     * notifyConnector. The seamless HTTP factory receives sequentialDataSourceListener, which lets
     * one source run on across hourly files. DefaultDataSourceFactory wraps it, so network URIs
     * are read through that factory.
     */
    override fun createMediaSource3(url: String): ProgressiveMediaSource {
        val uri = Uri.parse(url)
        val extractorsFactory = SolviniaTsExtractor.Factory().apply {
            setNotifyConnector(notifyConnector)
            setSkipToKeyframe(true)
        }

        val media = MediaItem.fromUri(uri)
        return ProgressiveMediaSource.Factory(
            DefaultDataSourceFactory(
                requireActivity(),
                SolviniaSeamlessHttpDataSource.Factory(
                    userAgent,
                    null,
                    sequentialDataSourceListener,
                    true
                ).setNotifyConnector(notifyConnector)
            ), extractorsFactory
        ).createMediaSource(media)
    }

    /**
     * Example: 90,000,000 gives 86,400,000. Whether the result is a local or a server day start
     * depends only on which shifted time is passed in.
     */
    fun floorToDayMs(timeMs: Long): Long {
        return timeMs - timeMs % 86_400_000L
    }

    /**
     * Sets up the title bar, then a seek bar one day long (86,400 s), and starts the file at the
     * offset inside the current hour. Example: a local time of 14:37:10 gives playPosition
     * 52,630,000, a bar position of 52,630 s and playVod(2,230,000), which is 37 min 10 s into the
     * 14:00 file.
     */
    fun startPlay() {
        val logo = channel.logo
        if (null != logo) {
            getTitleBar().setTvChannelLogo(logo)
        }
        // Falls back to infoText when the channel name is empty.
        val channelName = if (getChannel2().name.isEmpty()) {
            infoText
        } else {
            getChannel2().name
        }
        getTitleBar().setBreadcrumb(channelName)
        updateNowPlayingInfo(currentEpg)
        seekBaseTime = 86_400_000L
        playPosition = playLocalePositionTimeMs - floorToDayMs(playLocalePositionTimeMs)
        Logger2.logInfo(
            TAG,
            "startPlay playDuration:$seekBaseTime, playPosition:$playPosition"
        )
        getControllerBar()
            .updateProgress((seekBaseTime / 1_000L).toInt(), 0, (playPosition / 1_000L).toInt(), (seekBaseTime / 1_000L).toInt())
        playVod(playLocalePositionTimeMs - floorToHour(playLocalePositionTimeMs))
        // The refresh timer drives onRefreshTick; the seek and EPG paths stop it before they
        // change the position.
        startRefreshTimer()
    }

    override fun getSelectedIndex(): Int {
        return 0
    }

    /**
     * Primary progress is playPosition in seconds. When the played time lies in the same local day
     * as getPlayLocalTime(), the secondary bar marks how far into currentDateStartMs's day that
     * time reaches. For any other day the secondary bar is full at 86,400 s.
     */
    fun updateSecondaryProgress() {
        getControllerBar().setPosition((playPosition / 1_000L).toInt())
        val selectedTime = playLocalePositionTimeMs
        val currentLocaleDateStartTimeMs = floorToDayMs(getPlayLocalTime())
        if (currentLocaleDateStartTimeMs <= selectedTime && selectedTime < currentLocaleDateStartTimeMs + 86_400_000L) {
            val value = getPlayLocalTime() - currentDateStartMs
            getControllerBar().seekBar.secondaryProgress = (value / 1_000L).toInt()
        } else {
            getControllerBar().seekBar.secondaryProgress = 86400
        }
    }

    /**
     * Steps forward by getSeekInterval. A target at or past getPlayLocalTime() is clamped to that
     * time's offset in its day and the end-of-time dialog is shown, but the method goes on with
     * the clamped target. Crossing the end of the day moves to the next local day; crossing the
     * end of the hour moves one hour. Each path floors the position with floorToMinuteMs,
     * refreshes the EPG and posts the delayed seek message.
     */
    override fun onStopRequested() {
        Logger2.logInfo(TAG, "forward")
        if (!isPlayerReady()) {
            Logger2.logInfo(TAG, "forward state is not ready")
            return
        }
        if (maxNextDateMs <= currentDateStartMs) {
            val currentDate = try {
                val dateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.US)
                dateFormat.timeZone = TimeZone.getTimeZone("UTC")
                dateFormat.format(currentDateStartMs)
            } catch (e: Exception) {
                e.printStackTrace()
                ""
            }
            Logger2.logInfo(TAG, "forward reached max next date - current date:$currentDate")
            return
        }
        // Drops a seek message still waiting, so only the latest press triggers a request.
        seekHandler.removeMessages(WHAT_SEEK_MESSAGE)
        stopRefreshTimer()
        val seekInterval = getSeekInterval().toLong()
        val selectedTime = playLocalePositionTimeMs
        val currentLocalTime = getPlayLocalTime()
        val currentPlayTime = selectedTime + seekInterval
        var newTargetPosition = playPosition + seekInterval
        if (currentLocalTime <= currentPlayTime) {
            newTargetPosition = currentLocalTime - floorToDayMs(currentLocalTime)
            Logger2.logInfo(TAG, "showReachedEndOfTimeDialog")
            val btn1Text = getString(tv.solvinia.mol3.real3.R.string.exit)
            val reachedMessage = getString(tv.solvinia.mol3.real3.R.string.server_timeshift_reached_end_message)
            val btn2Text = getString(tv.solvinia.mol3.real3.R.string.ok)
            val btn3Text = getString(tv.solvinia.mol3.real3.R.string.cancel)
            val callbackDispatcher = CallbackDispatcher(this, DUAL_DATE)
            val dialog = TwoButtonDialog(
                tv.solvinia.mol3.real3.R.drawable.ic_round_border_info,
                DEFAULT_FLAGS,
                btn1Text,
                reachedMessage,
                null,
                btn2Text,
                btn3Text
            )
            dialog.callback = callbackDispatcher
            showOptionDialog(dialog, "TwoButtonDialog")
        }
        // Example: at 23:55 (86,100,000) with a 600,000 interval, the target of 86,700,000 passes
        // the 86,400,000 day length, so the next day opens at 300,000, which is 00:05.
        if (newTargetPosition > seekBaseTime) {
            currentDateStartMs += 86_400_000L
            // At the limit the day has already been advanced. A toast is shown, and the seek
            // message is still posted before returning.
            if (maxNextDateMs <= currentDateStartMs) {
                val maximumDate = getString(tv.solvinia.mol3.real3.R.string.maximum_date)
                showToast(maximumDate)
                seekHandler.sendEmptyMessageDelayed(WHAT_SEEK_MESSAGE, 1_000L)
                return
            }
            currentLocaleDateHourStartTimeMs = currentDateStartMs
            playPosition = floorToMinuteMs(newTargetPosition - seekBaseTime)
            playLocalePositionTimeMs = currentDateStartMs + playPosition
            Logger2.logInfo(
                TAG,
                "forward change date playPosition:$playPosition," +
                        " playLocalePositionTimeMs:$playLocalePositionTimeMs"
            )
            refreshEpgList(true)
            seekHandler.sendEmptyMessageDelayed(WHAT_SEEK_MESSAGE, 1_000L)
        } else {
            val currentHourStart = currentLocaleDateHourStartTimeMs
            val playHourTime = currentHourStart - floorToDayMs(currentHourStart)
            val nextHourTime = playHourTime + 3_600_000L
            Logger2.logInfo(
                TAG,
                "forward" +
                        " position:$newTargetPosition," +
                        " playHourTime:$playHourTime, nextHourTime:$nextHourTime"
            )
            // Compares the target with the current hour start's offset in its day and takes a
            // single one-hour step.
            if (newTargetPosition >= nextHourTime) {
                Logger2.logInfo(TAG, "forward change hour")
                currentLocaleDateHourStartTimeMs += 3_600_000L
                playPosition = floorToMinuteMs(newTargetPosition)
                playLocalePositionTimeMs = currentDateStartMs + playPosition
                refreshEpgList(true)
                seekHandler.sendEmptyMessageDelayed(WHAT_SEEK_MESSAGE, 1_000L)
            } else {
                playPosition = floorToMinuteMs(newTargetPosition)
                playLocalePositionTimeMs = currentDateStartMs + playPosition
                refreshEpgList(true)
                seekHandler.sendEmptyMessageDelayed(WHAT_SEEK_MESSAGE, 1_000L)
            }
        }
        updateSecondaryProgress()
    }

    /**
     * Unregisters all four listeners this fragment registers on the server event store, then lets
     * the base class finish.
     */
    override fun finishLive(): Boolean {
        val serverEventStore = MolProvider.ProviderAccessor.getServerEventStore()
        serverEventStore.unregisterListener(epgDateListener)
        serverEventStore.unregisterListener(simpleEpgUpdateListener)
        serverEventStore.unregisterListener(zenlaNexNextListener)
        serverEventStore.unregisterListener(zenlaNexSeekListener)
        return super.finishLive()
    }

    /**
     * Looks up the programme at the played time, which toLocalTime converts from the day start
     * plus playPosition. If none is found and refresh is true, the EPG for that UTC calendar date
     * is requested. The request is skipped when requestedSimpleDates already holds the date or
     * findEpgDate does not know it. In every case PostedAction with code 22 is then run on the UI
     * thread.
     */
    override fun refreshEpgList(refresh: Boolean) {
        val currentTimeMs = toLocalTime(currentDateStartMs + playPosition)
        val index = findEpgAt(currentTimeMs, allEpgCards)
        if (index != null) {
            currentEpg = index
            updateNowPlaying(index)
        } else {
            currentEpg = null
            val dateString = try {
                val sdf = SimpleDateFormat("yyyy-MM-dd", Locale.US)
                sdf.timeZone = TimeZone.getTimeZone("UTC")
                sdf.format(currentTimeMs)
            } catch (e: Exception) {
                e.printStackTrace()
                ""
            }
            if (refresh && !requestedSimpleDates.containsKey(dateString)) {
                Logger2.logInfo(TAG, "updateEpgUI refresh date: $dateString")
                val date = findEpgDate(dateString)
                if (date != null) {
                    val startTimeMs = date.startTimeMs
                    requestSimpleEpg(startTimeMs)
                } else {
                    Logger2.logInfo(TAG, "updateEpgUI refresh not support date: $dateString")
                }
            }
        }
        requireActivity().runOnUiThread(PostedAction(this, 22))
    }

    override fun getPlayOffset(): Long {
        return 120_000L
    }

    override fun onAttach(context: Context) {
        Logger2.logInfo(TAG, "onAttach")
        super.onAttach(context)
    }

    /**
     * Builds the start state from the first URL. Example: a URL ending in a/b/S.ts?k=v gives a
     * vodName ending in 'a/b/', stem 'S', extension '.ts' and query '?k=v'. The stem must parse as
     * yyyyMMdd-HH in UTC. A file name without a dot, or with any other stem, throws here and is
     * not caught.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        Logger2.logInfo(TAG, "onCreate")
        super.onCreate(savedInstanceState)
        val currentTimeMs = System.currentTimeMillis()
        var startTimeMs = getCurrentUtcTime()
        val zenlaNexStkUrl = zenlaNexStkUrlInfo.zenlaNexUrl
        Logger2.logInfo(
            "ZenlaNexStkDateFragment",
            "initData utc now:$startTimeMs, firstUrl:$zenlaNexStkUrl"
        )
        val vodUrlPrefix = zenlaNexStkUrl.substring(0, zenlaNexStkUrl.lastIndexOf("/") + 1)
        vodName = vodUrlPrefix
        val fileName = zenlaNexStkUrl.substring(zenlaNexStkUrl.lastIndexOf("/") + 1)
        val extensionIndex = fileName.substringBefore("?").lastIndexOf(".")
        val serverDateHour = fileName.substring(0, extensionIndex)
        val serverDateHourForMs = SimpleDateFormat("yyyyMMdd-HH", Locale.US).apply {
            timeZone = TimeZone.getTimeZone("UTC")
        }
        val serverDateHourMs = serverDateHourForMs.parse(serverDateHour).time
        val split = serverDateHour.split("-")
        val serverDate = split[0]
        val serverHour = split[1]
        Logger2.logInfo("ZenlaNexStkDateFragment", "initData server info - vodUrlPrefix:$vodUrlPrefix")
        Logger2.logInfo(
            "ZenlaNexStkDateFragment",
            "initData server info - serverDateHour:$serverDateHour, serverDate:$serverDate, serverHour:$serverHour"
        )
        // This must run before the toServerTime call further down in this method. The file named
        // is the server's current hour, so it is compared with the start of the current UTC hour.
        buildServerUtcOffsetHour(serverDateHourMs, floorToHour(startTimeMs))
        val queryIndex = fileName.indexOf("?")
        if (queryIndex != -1) {
            urlFileName = fileName.substring(0, queryIndex)
            urlExtension = fileName.substring(extensionIndex, queryIndex)
            urlQueryText = fileName.substring(queryIndex)
        } else {
            urlFileName = fileName
            urlExtension = fileName.substring(extensionIndex)
            urlQueryText = ""
        }
        Logger2.logInfo(
            "ZenlaNexStkDateFragment",
            "initData server info - 1 urlFileName:$urlFileName, urlExtension:$urlExtension, urlQueryText:$urlQueryText"
        )
        // A nonzero override replaces the current UTC time as the starting point; the server
        // offset above is still computed from the current hour.
        if (startUtcTimeOverrideMs != 0L) {
            startTimeMs = startUtcTimeOverrideMs
        }
        // Local time is UTC plus localUtcOffsetHour whole hours.
        playLocalePositionTimeMs = startTimeMs + localUtcOffsetHour * 3_600_000L
        Logger2.logInfo(
            "ZenlaNexStkDateFragment",
            "initData startUtcTimeMs:$startTimeMs, playLocalePositionTimeMs:$playLocalePositionTimeMs"
        )
        currentLocaleDateHourStartTimeMs = floorToHour(playLocalePositionTimeMs)
        currentDateStartMs = floorToDayMs(currentLocaleDateHourStartTimeMs)
        prevLocaleDateHourStartTimeMs = currentLocaleDateHourStartTimeMs
        prevLocaleDateStartTimeMs = floorToDayMs(prevLocaleDateHourStartTimeMs)
        Logger2.logInfo(
            "ZenlaNexStkDateFragment",
            "initData currentLocaleDateHourStartTimeMs:$currentLocaleDateHourStartTimeMs," +
                    " currentLocaleDateStartTimeMs:$currentDateStartMs," +
                    " prevLocaleDateHourStartTimeMs:$prevLocaleDateHourStartTimeMs," +
                    " prevLocaleDateStartTimeMs:$prevLocaleDateStartTimeMs"
        )
        nextServerDateHourStartTimeMs = toServerTime(toLocalTime(currentLocaleDateHourStartTimeMs))
        nextServerDateStartTimeMs = floorToDayMs(nextServerDateHourStartTimeMs)
        Logger2.logInfo(
            "ZenlaNexStkDateFragment",
            "initData nextServerDateHourStartTimeMs:$nextServerDateHourStartTimeMs," +
                    " nextServerDateStartTimeMs:$nextServerDateStartTimeMs"
        )
        // The name for the starting hour replaces the one parsed from the URL, so playback can
        // open on an earlier hour than the server's current file.
        urlFileName = formatServerDateHour(nextServerDateHourStartTimeMs)
        vodUrl = buildVodUrl(urlFileName)
        maxPrevDateMs = currentDateStartMs - 1_209_600_000L
        maxNextDateMs = currentDateStartMs + 1_209_600_000L
        Logger2.logInfo(
            "ZenlaNexStkDateFragment",
            "initData 2 fileName:$urlFileName," +
                    " playVodUrl:$vodUrl, maxPrevDateMs:$maxPrevDateMs, maxNextDateMs:$maxNextDateMs"
        )
    }

    override fun onDestroy() {
        Logger2.logInfo(TAG, "onDestroy")
        super.onDestroy()
    }

    override fun onDestroyView() {
        Logger2.logInfo(TAG, "onDestroyView")
        super.onDestroyView()
    }

    override fun onDetach() {
        Logger2.logInfo(TAG, "onDetach")
        super.onDetach()
    }

    override fun onPause() {
        Logger2.logInfo(TAG, "onPause")
        super.onPause()
    }

    override fun onResume() {
        Logger2.logInfo(TAG, "onResume")
        super.onResume()
    }

    override fun onStart() {
        Logger2.logInfo(TAG, "onStart")
        super.onStart()
    }

    override fun onStop() {
        Logger2.logInfo(TAG, "onStop")
        // Cancels a pending seek request so it does not fire after the fragment stops.
        this.seekHandler.removeMessages(WHAT_SEEK_MESSAGE)
        super.onStop()
    }

    /**
     * Registers the EPG listeners, starts the file prepared in onCreate and asks the server for
     * its EPG dates. If no server is found, the EPG request is skipped and buffering is shown.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        Logger2.logInfo(TAG, "onViewCreated")
        super.onViewCreated(view, savedInstanceState)
        val serverEventStore = MolProvider.ProviderAccessor.getServerEventStore()
        serverEventStore.registerListener(epgDateListener)
        serverEventStore.registerListener(simpleEpgUpdateListener)
        playbackMode = 1
        startPlay()
        val server = MolProvider.ProviderAccessor.getServerPlaylistStore().getServer(serverId)
        if (null != server) {
            val serverStore = MolProvider.ProviderAccessor.getServerStore()
            serverStore.stkEpgDate(server as StkServer)
        } else {
            Logger2.logInfo(TAG, "requestEpgDate serverError")
            showBuffering()
        }
    }

    override fun onPlayerError(error: PlaybackControllerException) {
        // Sets playbackMode to 4 and shows buffering; no retry is started here.
        playbackMode = 4
        showBuffering()
    }

    override fun getRatioIndex(): Int {
        return 0
    }

    /**
     * Steps back by getSeekInterval. A target below 0 moves to the previous local day at its last
     * hour. Otherwise the hour steps back once when the target falls before the current hour
     * start. Each path floors the position with floorToMinuteMs, refreshes the EPG and posts the
     * delayed seek message.
     */
    override fun onBackRequested() {
        Logger2.logInfo(TAG, "rewind")
        if (!isPlayerReady()) {
            Logger2.logInfo(TAG, "rewind state is not ready")
            return
        }
        if (maxPrevDateMs >= currentDateStartMs) {
            val currentDate = try {
                val dateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.US)
                dateFormat.timeZone = TimeZone.getTimeZone("UTC")
                dateFormat.format(currentDateStartMs)
            } catch (e: Exception) {
                e.printStackTrace()
                ""
            }
            Logger2.logInfo(
                TAG,
                "rewind reached max previous date - current date:$currentDate"
            )
            return
        }
        seekHandler.removeMessages(WHAT_SEEK_MESSAGE)
        stopRefreshTimer()
        val seekInterval = getSeekInterval().toLong()
        val newTargetPosition = playPosition - seekInterval
        Logger2.logInfo(TAG, "rewind position:$newTargetPosition")
        // Example: at 00:05 (300,000) with a 600,000 interval, the target is -300,000. The
        // previous day then opens at 86,100,000, which is 23:55, with the hour start at 23:00,
        // 82,800,000 after the day start.
        if (0 > newTargetPosition) {
            try {
                Logger2.logInfo(TAG, "rewind change date")
                currentDateStartMs -= 86_400_000L
                // At the limit the day has already been moved back. A toast is shown, and the seek
                // message is still posted before returning.
                if (maxPrevDateMs >= currentDateStartMs) {
                    val maximumDate = getString(tv.solvinia.mol3.real3.R.string.maximum_date)
                    showToast(maximumDate)
                    seekHandler.sendEmptyMessageDelayed(WHAT_SEEK_MESSAGE, 1_000L)
                    return
                }
                currentLocaleDateHourStartTimeMs = currentDateStartMs + 82_800_000L
                playPosition = newTargetPosition + 86_400_000L
                playPosition = floorToMinuteMs(playPosition)
                playLocalePositionTimeMs = currentDateStartMs + playPosition
                Logger2.logInfo(
                    TAG,
                    "rewind change date" +
                            " playPosition:$playPosition," +
                            " playLocalePositionTimeMs:$playLocalePositionTimeMs"
                )
                refreshEpgList(true)
                seekHandler.sendEmptyMessageDelayed(WHAT_SEEK_MESSAGE, 1_000L)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        } else {
            val currentHourStart = currentLocaleDateHourStartTimeMs
            val playHourTime = currentHourStart - floorToDayMs(currentHourStart)
            playPosition = newTargetPosition
            // Compares the target with the current hour start's offset in the day and steps back
            // exactly one hour.
            if (newTargetPosition < playHourTime) {
                currentLocaleDateHourStartTimeMs -= 3_600_000L
                playPosition = floorToMinuteMs(playPosition)
                playLocalePositionTimeMs = currentDateStartMs + playPosition
                Logger2.logInfo(
                    TAG,
                    "rewind change hour" +
                            " playPosition:$playPosition," +
                            " playLocalePositionTimeMs:$playLocalePositionTimeMs"
                )
                refreshEpgList(true)
                seekHandler.sendEmptyMessageDelayed(WHAT_SEEK_MESSAGE, 1_000L)
            } else {
                playPosition = floorToMinuteMs(playPosition)
                playLocalePositionTimeMs = currentDateStartMs + playPosition
                refreshEpgList(true)
                seekHandler.sendEmptyMessageDelayed(WHAT_SEEK_MESSAGE, 1_000L)
            }
        }
        updateSecondaryProgress()
    }
}
