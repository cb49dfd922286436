/*
 * Plays a channel's time-shifted STK stream segment by segment. parseServerUrl splits a server URL
 * into a prefix, a "<header>-<epoch seconds>-<tail>" file name and a token. refreshPlaylist
 * rebuilds that name for a chosen time, downloads up to 20 segment names and hands them to
 * PlaylistFilterCallback, while getNextUrl pops names off slidingHlsPlaylist and rejoins them with
 * the prefix and token. Position is kept as local wall-clock time split into currentDateStartMs
 * plus playPosition; updatePlayPosition derives it from the player, and forward and rewind move it
 * within 14 days either side and queue a delayed refresh message. restartPlay resets this state
 * and relaunches the single refresh loop; onCreate must parse the first URL before building a
 * playlist URL, and the listeners registered in onViewCreated are removed in finishLive.
 */
package app.zenlanex

import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.os.Looper
import android.view.View
import app.channel.db.LiveChannelEntity
import app.download.OkHttpDownloader
import app.server2.StkServer
import app.screen.Logger2
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import app.dialog3.TwoButtonDialog
import epg3.EpgEntity
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import tv.solvinia.mol3.live.channel.Channel
import tv.solvinia.mol3.real3.R
import tv.solvinia.mol3.vod.player.core.PlaybackControllerException
import tv.solvinia.molprovider.module.db.MolProvider
import tv.solvinia.molprovider.module.model.zenlanex.ZenlaNexStkUrlInfo
import tv.solvinia.mytvonline.exolib.extractor.SolviniaTsExtractor
import tv.solvinia.mytvonline.exolib.upstream.SolviniaSeamlessHttpDataSource
import tv.solvinia.mytvonline.exolib.util.CommonFuture
import java.io.BufferedReader
import java.io.InputStreamReader
import java.net.HttpURLConnection
import java.util.TimeZone
import java.util.concurrent.CancellationException
import java.util.concurrent.CopyOnWriteArrayList

class ZenlaNexStkHlsFragment(
    contentType: Int,
    channel: LiveChannelEntity?,
    pairingCode: Channel.Uid?,
    private val firstZenlaNexStkUrlInfo: ZenlaNexStkUrlInfo,
    private val requestStartTimeMs: Long
) : ZenlaNexStkBaseFragment(contentType, channel, pairingCode) {

    /**
     * Local time that player position 0 corresponds to; updatePlayPosition adds the player's
     * position to it, and onCreate and restartPlay reset it to the request start.
     */
    private var firstRequestLocaleTimeMs = 0L
    /**
     * Local wall-clock time of the current or target position; the seek and restart paths keep it
     * equal to currentDateStartMs + playPosition.
     */
    var playLocalePositionTimeMs = 0L
    var retryCount = 0
    /**
     * Reset to zero by restartPlay and whenever a downloaded playlist redirects to a "now.m3u"
     * entry.
     */
    var playlistChangeCount = 0
    /**
     * onCreate and restartPlay store the start time here as a UTC "yyyy/MM/dd/HH/mm/ss" string,
     * which refreshPlaylist strips and parses back into the request time.
     */
    var lastPlaylistParsedItem: String? = null
    /**
     * Lower and upper local-time bounds, 14 days either side of the first request; forward and
     * rewind refuse to move the displayed date past them.
     */
    private var maxPrevDateTimeMs = 0L
    private var maxNextDateTimeMs = 0L
    private var urlFuture: CommonFuture<Uri>? = null
    /**
     * Segment name most recently taken by getNextUrl; restartPlay clears it.
     */
    private var nextPlaylistItem: String? = null

    /**
     * Coroutine running runAutoRefreshPlaylist; every launch in this class cancels the previous
     * one first.
     */
    private var refreshJob: Job? = null
    /** The token refresh job the playlist tasks start, kept in downloadJob. */
    private val downloadPlaylistJob: Job?
        get() = downloadJob

    /**
     * Switched to UTC in onCreate before its first use; the same pattern formats
     * lastPlaylistParsedItem and parses it back in refreshPlaylist, so the two must stay in step.
     */
    private val inputFormatter = java.text.SimpleDateFormat("yyyy/MM/dd/HH/mm/ss", java.util.Locale.US)
    /**
     * Queue of segment file names with their query stripped; getNextUrl removes from the head and
     * restartPlay empties it.
     */
    private val slidingHlsPlaylist = CopyOnWriteArrayList<String>()
    /**
     * Returns the same list instance, not a copy, so callers see and change the live queue.
     */
    val hlsPlaylist: CopyOnWriteArrayList<String>
        get() = slidingHlsPlaylist

    /**
     * Pieces of the current server URL, all rewritten by parseServerUrl; onCreate and
     * refreshPlaylist rebuild playlistUrl as vodName + "<header>-<seconds>-<tail>" + "?" + token.
     */
    private var playlistUrl = ""
    private var urlFileName = ""

    private var urlExtension = ""
    /**
     * The query string without its "?", reattached to every playlist and segment URL.
     */
    var urlToken = ""
    private var urlFileNameHeader = ""
    private var urlFileNameTail = ""

    // Message id of the delayed refresh sent after seeking
    private val refreshWhat = 4369

    /**
     * Delivers the delayed refresh on the main thread; forward and rewind post it one second after
     * a seek, and onStop, playEpg and each new seek remove any pending one, so repeated presses
     * lead to a single refresh.
     */
    private val handler = RefreshHandler(this, Looper.getMainLooper())

    /**
     * Both listeners hold this fragment; servereventLisener is registered in onViewCreated and
     * removed in finishLive.
     */
    private val servereventLisener = ServerEventListener(this)

    private val dataSourceListener = SeamlessDataSourceListener(this)

    /**
     * Unregisters the three listeners added in onViewCreated and cancels the refresh loop and
     * download before the base class ends live playback.
     */
    override fun finishLive(): Boolean {
        val store = MolProvider.getServerEventStore()
        store.unregisterListener(getEpgDateListener())
        store.unregisterListener(getSimpleEpgUpdateListener())
        store.unregisterListener(servereventLisener)

        cancelRefreshJob("gotoLive")
        cancelDownloadJob("gotoLive")

        return super.finishLive()
    }

    override fun playEpg(epg: EpgEntity) {
        // Stops playback and any pending seek refresh first, so neither acts on the old position.
        stopPlayer()
        handler.removeMessages(refreshWhat)
        stopRefreshTimer()
        updateNowPlaying(epg)

        // Converts the programme's UTC start to local time by adding the hour offset; an offset of
        // 9 adds 32,400,000 ms. restartPlay then floors this to the minute and derives day start
        // and playPosition from it.
        playLocalePositionTimeMs = epg.startTimeMs + (localUtcOffsetHour * 60 * 60 * 1000)
        Logger2.logInfo(TAG, "epgClick epg: $epg")
        Logger2.logInfo(TAG, "epgClick startUtcTimeMs: ${epg.startTimeMs}, epg: $epg")

        playbackMode = 2
        restartPlay()

        // false only updates the now-playing programme and never requests more EPG data.
        refreshEpgList(false)
    }

    override fun playPressed() {
        Logger2.logInfo(TAG, "togglePlayPause")
        // Toggles on the base playbackState: value 2 resumes, any other value pauses.
        if (playbackState == 2) {
            resumePlayback()
        } else {
            pausePlayback()
        }
    }

    override fun updatePlayPosition() {
        // A missing player gives 0, so the position falls back to firstRequestLocaleTimeMs.
        val position = mediaPlayer?.position ?: 0L
        if (position > -1L) {
            val positionMinute = position / 60000L
            currentPosition = position
            // Example: first request at local 10:00:00 and player position 90,000 ms give
            // 10:01:30, and playPosition is that time minus the day start.
            val localeTimeMs = firstRequestLocaleTimeMs + position
            playLocalePositionTimeMs = localeTimeMs
            val dateStartMs = currentDateStartMs
            playPosition = localeTimeMs - dateStartMs
            // Playback has passed midnight of the current date
            val nextDateStartMs = dateStartMs + (24 * 60 * 60 * 1000)
            // Only one day is advanced per call; the strict comparison leaves exactly midnight as
            // position 86,400,000 of the old day.
            if (nextDateStartMs < localeTimeMs) {
                currentDateStartMs = nextDateStartMs
                playPosition = localeTimeMs - nextDateStartMs
            }
            // Refreshes the EPG once per new whole minute of player position rather than on every
            // call.
            if (positionMinute > lastEpgCheckMinute) {
                lastEpgCheckMinute = positionMinute
                refreshEpgList(true)
            }
        }
        // Runs even when the position is negative, so the bar still redraws.
        updateControlBar()
    }

    override fun onAttach(context: Context) {
        Logger2.logInfo(TAG, "onAttach")
        super.onAttach(context)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        Logger2.logInfo(TAG, "onCreate")
        super.onCreate(savedInstanceState)

        val currentTimeMs = getCurrentUtcTime()
        val realtimeMs = System.currentTimeMillis()
        // Must run before urlFileName is built below: it fills vodName, urlToken,
        // urlFileNameHeader and urlFileNameTail from the first URL and returns its floored server
        // time for the offset calculation.
        val serverTimeMs = parseServerUrl(firstZenlaNexStkUrlInfo.zenlaNexUrl)
        buildServerUtcOffsetHour(serverTimeMs, realtimeMs)
        Logger2.logInfo(
            TAG,
            "initData localeUtcOffsetHour:${localUtcOffsetHour}, serverUtcOffsetHour:$serverUtcOffsetHour"
        )

        var startUtcTimeMs: Long
        // Zero means no start time was requested.
        if (requestStartTimeMs != 0L) {
            startUtcTimeMs = requestStartTimeMs
        } else {
            startUtcTimeMs = currentTimeMs
        }
        // A start less than two minutes old by the device clock is treated as live: a start 60,000
        // ms ago plays from the current UTC time, one 180,000 ms ago plays from that start.
        if (realtimeMs - startUtcTimeMs < (2 * 60 * 1000)) {
            startUtcTimeMs = currentTimeMs
        }

        Logger2.logInfo(
            TAG,
            "initData requestStartTimeMs:$requestStartTimeMs, realNow:$realtimeMs, now:$currentTimeMs, startUtcTimeMs:$startUtcTimeMs"
        )

        // UTC keeps the formatted item in the same zone as startUtcTimeMs.
        inputFormatter.timeZone = TimeZone.getTimeZone("UTC")
        firstRequestLocaleTimeMs = startUtcTimeMs + (localUtcOffsetHour * 60 * 60 * 1000)

        lastPlaylistParsedItem = inputFormatter.format(startUtcTimeMs)
        Logger2.logInfo(TAG, "initData lastPlaylistParsedItem:$lastPlaylistParsedItem")
        currentDateStartMs = getDayStartMs(firstRequestLocaleTimeMs)
        playLocalePositionTimeMs = firstRequestLocaleTimeMs
        playPosition = firstRequestLocaleTimeMs - currentDateStartMs

        // Fourteen days in milliseconds: 1,209,600,000.
        val maxRewindAllowedLimit7dayMs = 14 * (24 * 60 * 60 * 1000L)
        maxPrevDateTimeMs = firstRequestLocaleTimeMs - maxRewindAllowedLimit7dayMs
        maxNextDateTimeMs = firstRequestLocaleTimeMs + maxRewindAllowedLimit7dayMs

        Logger2.logInfo(
            TAG,
            "initData firstRequestUrlLocaleTimeMs:$firstRequestLocaleTimeMs, currentLocaleDateStartTimeMs:$currentDateStartMs" +
                    "playPositionLocaleTimeMs:$playLocalePositionTimeMs" +
                    "playPosition:$playPosition, playVodUrl:$vodUrl" +
                    "maxPrevDateLocaleTimeMs:$maxPrevDateTimeMs, maxNextDateLocaleTimeMs:$maxNextDateTimeMs" +
                    "lastPlaylistParsedItem:$lastPlaylistParsedItem"
        )

        val minuteRequestTime = getMinuteRequestTime(startUtcTimeMs)

        // The request time goes into the file name in whole seconds, between the header and tail
        // parsed from the first URL.
        urlFileName = String.format(
            java.util.Locale.US,
            "%s-%d-%s",
            urlFileNameHeader,
            (minuteRequestTime / 1000),
            urlFileNameTail
        )

        playlistUrl = String.format(java.util.Locale.US, "%s%s?%s", vodName, urlFileName, urlToken)
        Logger2.logInfo(TAG, "initData urlFileName:$urlFileName, playlistUrl:$playlistUrl")
    }

    override fun onStart() {
        Logger2.logInfo(TAG, "onStart")
        super.onStart()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        Logger2.logInfo(TAG, "onViewCreated")
        super.onViewCreated(view, savedInstanceState)

        playerSetting.logo?.let { getTitleView().setTvChannelLogo(it) }
        // Falls back to the channel name when the breadcrumb source has no title.
        getTitleView().setBreadcrumb(if (getBreadcrumbSource().title.isEmpty()) channelName else getBreadcrumbSource().title)

        updateNowPlayingInfo(currentEpg)

        val store = MolProvider.getServerEventStore()

        // Mirrored by the unregister calls in finishLive.
        store.registerListener(getEpgDateListener())
        store.registerListener(getSimpleEpgUpdateListener())
        store.registerListener(servereventLisener)
        playbackMode = 1

        // Cancels any loop still running before launching a new one.
        cancelRefreshJob("restart")
        refreshJob = getMainScope().launch {
            runAutoRefreshPlaylist()
        }

        val playlistStore = MolProvider.getServerPlaylistStore()
        // Without a known server the EPG dates cannot be requested, and the loading view is shown
        // instead.
        val server = playlistStore.getServer(serverId)
        if (server != null) {
            MolProvider.getServerStore().stkEpgDate(server as StkServer)
        } else {
            Logger2.logInfo(TAG, "requestEpgDate serverError")
            showLoading()
        }
    }

    override fun onResume() {
        Logger2.logInfo(TAG, "onResume")
        super.onResume()
    }

    override fun onPause() {
        Logger2.logInfo(TAG, "onPause")
        super.onPause()
    }

    override fun onStop() {
        Logger2.logInfo(TAG, "onStop")
        // Drops a pending seek refresh so it cannot fire after the fragment stops.
        handler.removeMessages(refreshWhat)
        super.onStop()
    }

    override fun prepareControlBar() {

    }

    override fun getContentMode(): Int {
        return 0
    }

    override fun getSeekMode(): Int {
        return 0
    }

    override fun getLiveThresholdMs(): Long {
        // Two minutes, the same window onCreate uses to treat a requested start as live.
        return 120000L
    }

    override fun onPlayerError(error: PlaybackControllerException) {
        Logger2.logInfo(TAG, "playError e:$error")
        // Restarts from the current position, which restartPlay floors to the minute.
        playbackMode = 4
        restartPlay()
    }

    override fun showVideoError() {
        // Stops the timer and cancels both jobs before the base shows the error, so no playlist
        // download continues behind it.
        stopRefreshTimer()
        setUIVisible(true)

        cancelDownloadJob("showVideoError")
        cancelRefreshJob("showVideoError")

        super.showVideoError()
    }

    override fun onDestroyView() {
        Logger2.logInfo(TAG, "onDestroyView")
        super.onDestroyView()
    }

    override fun onDestroy() {
        Logger2.logInfo(TAG, "onDestroy")
        super.onDestroy()
    }

    override fun onDetach() {
        Logger2.logInfo(TAG, "onDetach")
        super.onDetach()
    }

    override fun refreshEpgList(refresh: Boolean) {
        // Looks up the programme at the displayed day start plus playPosition, after toLocalTime
        // converts that time.
        val epgTimeMs = toLocalTime(currentDateStartMs + playPosition)
        val result = findEpgAt(epgTimeMs, allEpgCards)
        if (result != null) {
            currentEpg = result
            updateNowPlaying(result)
        } else {
            currentEpg = null

            // Date key for the missing programme, formatted in UTC from epgTimeMs; a formatting
            // failure is printed and caught.
            val dateString = try {
                val simpleDate = java.text.SimpleDateFormat("yyyy-MM-dd", java.util.Locale.US)
                simpleDate.timeZone = TimeZone.getTimeZone("UTC")
                simpleDate.format(epgTimeMs)
            } catch (e: Exception) {
                e.printStackTrace()
                ""
            }

            // Requests the simple EPG only on refreshing calls, only once per date, and only when
            // findEpgDate knows the date.
            if (refresh && !requestedSimpleDates.containsKey(dateString)) {
                Logger2.logInfo(TAG, "updateEpgUI refresh date: $dateString")
                val epgDate = findEpgDate(dateString)
                if (epgDate != null) {
                    requestSimpleEpg(epgDate.startTimeMs)
                } else {
                    Logger2.logInfo(TAG, "updateEpgUI refresh not support date: $dateString")
                }
            }
        }
        // The control bar is redrawn on the UI thread whichever branch ran.
        requireActivity().runOnUiThread { updateControlBar() }
    }

    private suspend fun requestPlaylist(
        url: String,
        filterCallback: (ArrayList<String>) -> (Unit)
    ) {
        // The callback runs after the download finishes, in the same coroutine, and receives an
        // empty list when the download fails.
        filterCallback(downloadPlaylist(url))
    }

    /**
     * Rounds down to the day boundary by subtracting the remainder; 90,000,000 gives 86,400,000.
     */
    fun getDayStartMs(dateTimeMs: Long): Long {
        val millisPerDay = 24 * 60 * 60 * 1000L
        return dateTimeMs - (dateTimeMs % millisPerDay)
    }

    override fun forward() {
        Logger2.logInfo(TAG, "forward")
        if (!isPlayerReady()) {
            Logger2.logInfo(TAG, "forward state is not ready")
            return
        }

        // Refuses to move when the displayed day already sits at or beyond the upper bound.
        if (maxNextDateTimeMs <= currentDateStartMs) {

            val dateString = try {
                val simpleDate = java.text.SimpleDateFormat("yyyy-MM-dd", java.util.Locale.US)
                simpleDate.timeZone = TimeZone.getTimeZone("UTC")
                simpleDate.format(currentDateStartMs)
            } catch (e: Exception) {
                e.printStackTrace()
                ""
            }
            Logger2.logInfo(TAG, "forward reached max next date - current date:$dateString")
            return
        }

        // Cancels the pending refresh and timer so the restart waits one second after the last
        // press.
        handler.removeMessages(refreshWhat)
        stopRefreshTimer()

        val step = getSeekInterval().toLong()
        val currentTimeMs = playLocalePositionTimeMs
        var offset = playPosition + step

        // Live edge: a step reaching it clamps the target to the live point's offset within its
        // own day and shows a dialog where option 0 calls finishLive; the seek still continues
        // below.
        val maxTimeMs = getPlayLocalTime()
        if (maxTimeMs <= currentTimeMs + step) {
            offset = maxTimeMs - getDayStartMs(maxTimeMs)

            Logger2.logInfo(TAG, "showReachedEndOfTimeDialog")
            val title = getString(R.string.exit)
            val message = getString(R.string.server_timeshift_reached_end_message)
            val okText = getString(R.string.ok)
            val cancelText = getString(R.string.cancel)

            val dialog = TwoButtonDialog(
                R.drawable.ic_round_border_info,
                0,
                title,
                message,
                null,
                okText,
                cancelText
            )
            dialog.callback = app.dialog3.OnOptionSelectedListener { index -> if (index == 0) finishLive() }
            showOptionDialog(dialog, "TwoButtonDialog")
        }

        // An offset past the displayed day's seekBaseTime rolls into the next day.
        val dateMaxTime = seekBaseTime

        if (offset > dateMaxTime) {
            currentDateStartMs += (24 * 60 * 60 * 1000)

            if (maxNextDateTimeMs <= currentDateStartMs) {
                val maxDateMessage = getString(R.string.maximum_date)
                showToast(maxDateMessage)
                handler.sendEmptyMessageDelayed(refreshWhat, 1000)
                return
            }

            // Carries the overflow into the new day: with dateMaxTime 86,400,000 and offset
            // 86,700,000 the new position is 300,000 (00:05).
            val nextDatePlayPosition = offset - dateMaxTime
            playPosition = floorToMinute(nextDatePlayPosition)
            playLocalePositionTimeMs = currentDateStartMs + playPosition

            Logger2.logInfo(
                TAG,
                "forward change date playPosition:$playPosition, " +
                        "playLocalePositionTimeMs:$playLocalePositionTimeMs"
            )
            refreshEpgList(true)
            handler.sendEmptyMessageDelayed(refreshWhat, 1000L)
        } else {
            // Positions are floored to whole minutes, matching the minute flooring in
            // parseServerUrl and restartPlay.
            playPosition = floorToMinute(offset)
            playLocalePositionTimeMs = currentDateStartMs + playPosition

            refreshEpgList(true)
            handler.sendEmptyMessageDelayed(refreshWhat, 1000L)
        }

        updateControlBar()
    }

    override fun rewind() {
        Logger2.logInfo(TAG, "rewind")

        if (!isPlayerReady()) {
            Logger2.logInfo(TAG, "rewind state is not ready")
            return
        }

        // Same guard as forward, against the lower bound.
        if (maxPrevDateTimeMs >= currentDateStartMs) {
            val dateString = try {
                val simpleDate = java.text.SimpleDateFormat("yyyy-MM-dd", java.util.Locale.US)
                simpleDate.timeZone = TimeZone.getTimeZone("UTC")
                simpleDate.format(currentDateStartMs)
            } catch (e: Exception) {
                e.printStackTrace()
                ""
            }
            Logger2.logInfo(TAG, "rewind reached max previous date - current date:$dateString")
            return
        }

        handler.removeMessages(refreshWhat)
        stopRefreshTimer()

        // playPosition lies within the displayed day, so a negative result means the target is on
        // the previous day.
        val offset = playPosition - getSeekInterval()
        Logger2.logInfo(TAG, "rewind position:${offset}")

        if (offset < 0) {
            try {
                Logger2.logInfo(TAG, "rewind change date")
                currentDateStartMs -= (24 * 60 * 60 * 1000)

                if (maxPrevDateTimeMs >= currentDateStartMs) {
                    val maxDateMessage = getString(R.string.maximum_date)
                    showToast(maxDateMessage)
                    handler.sendEmptyMessageDelayed(refreshWhat, 1000)
                    return
                }
                // Example: playPosition 60,000 and a 300,000 ms step give -240,000, so the
                // previous day is entered at 86,160,000 (23:56).
                val nextDatePlayPosition = (24 * 60 * 60 * 1000) + offset
                playPosition = floorToMinute(nextDatePlayPosition)
                playLocalePositionTimeMs = currentDateStartMs + playPosition

                Logger2.logInfo(
                    TAG,
                    "rewind change date playPosition:$playPosition, playLocalePositionTimeMs:$playLocalePositionTimeMs"
                )
                refreshEpgList(true)
                handler.sendEmptyMessageDelayed(refreshWhat, 1000L)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        } else {
            playPosition = floorToMinute(offset)
            playLocalePositionTimeMs = currentDateStartMs + playPosition

            refreshEpgList(true)
            Logger2.logInfo(
                TAG,
                "rewind playPosition:$playPosition, playPositionLocaleTimeMs:$playLocalePositionTimeMs"
            )
            handler.sendEmptyMessageDelayed(refreshWhat, 1000L)
        }

        // Runs after either branch to repaint the now-playing programme; the early returns skip
        // it.
        refreshEpgList(false)
        updateControlBar()
    }

    private fun cancelRefreshJob(reason: String) {
        // Null-safe; the reason becomes the CancellationException message seen by the cancelled
        // coroutine.
        refreshJob?.cancel(CancellationException(reason))
    }

    fun cancelDownloadJob(reason: String) {
        downloadPlaylistJob?.cancel(CancellationException(reason))
    }

    private fun updateControlBar() {
        // Primary progress is playPosition in seconds.
        getControllerBar().setPosition((playPosition / 1000)
            .toInt())
        val currentPosition = playLocalePositionTimeMs
        val currentTimeMs = getPlayLocalTime()
        val todayStart = getDayStartMs(currentTimeMs)
        val todayEnd = todayStart + (24 * 60 * 60 * 1000)

        // When the position lies in the live edge's day, secondary progress marks how far the live
        // edge reaches into the displayed day, e.g. live at 14:30 with day start 00:00 gives
        // 52,200; any other day shows all 86,400 seconds as available.
        if (todayStart <= currentPosition && currentPosition < todayEnd) {
            val limitPosition = getPlayLocalTime() - currentDateStartMs
            getControllerBar().progressBar.setSecondaryProgress((limitPosition / 1000).toInt())
        } else {
            getControllerBar().progressBar.setSecondaryProgress((24 * 60 * 60).toInt())
        }
    }

    suspend fun refreshPlaylist() {
        Logger2.logInfo(TAG, "refreshPlaylist")
        val currentTimeMs = getCurrentUtcTime()
        var requestTimeMs = getCurrentUtcTime()

        // Falls back to now when no item has been recorded.
        var playlistItem = lastPlaylistParsedItem
        if (!playlistItem.isNullOrEmpty()) {
            Logger2.logInfo(TAG, "convertToDateFormat playlistItem:$playlistItem")

            // Drops text before the first digit and after the last hyphen, so a name with a
            // hyphenated suffix reduces to its "yyyy/MM/dd/HH/mm/ss" part, while a formatted
            // timestamp has no hyphen and passes unchanged.
            val dateStartIndex = playlistItem.indexOfFirst { it in '0'..'9' }
            if (dateStartIndex >= 0) {
                playlistItem = playlistItem.substring(dateStartIndex)
            }

            Logger2.logInfo(TAG, "convertToDateFormat 1 result:$playlistItem")

            val hyphenIndex = playlistItem.lastIndexOf("-")
            if (hyphenIndex > -1) {
                playlistItem = playlistItem.substring(0, hyphenIndex)
            }
            Logger2.logInfo(TAG, "convertToDateFormat 2 result:$playlistItem")

            // parse throws ParseException on a non-matching string, and that exception leaves this
            // suspend function.
            val parsedDate = inputFormatter.parse(playlistItem)
            requestTimeMs = parsedDate.time
        }

        Logger2.logInfo(TAG, "refreshPlaylist requestTimeMs:$requestTimeMs, now:$currentTimeMs")
        // Rebuilds the playlist URL for the recovered time in seconds, using the header, tail and
        // token from the last parseServerUrl call.
        urlFileName = String.format(java.util.Locale.US, "%s-%d-%s", urlFileNameHeader, (requestTimeMs / 1000), urlFileNameTail)
        playlistUrl = String.format(java.util.Locale.US, "%s%s?%s", vodName, urlFileName, urlToken)
        Logger2.logInfo(TAG, "refreshPlaylist urlFileName:$urlFileName, playlistUrl:$playlistUrl")

        Logger2.logInfo(TAG, "retryPlaylistDownload")
        requestPlaylist(playlistUrl) { items ->
            var timeMs = -1L
            // Only then is parseServerUrl run on the 20th-from-last name to log its time; as a
            // side effect it also rewrites vodName, urlToken, header and tail.
            if (items.size > 20) {
                Logger2.logInfo(
                    TAG,
                    "retryPlaylistDownload parseServerUrl minute:${items.get(items.size - 20)}"
                )
                timeMs = parseServerUrl(
                    String.format(
                        java.util.Locale.US,
                        "%s%s?%s",
                        vodName,
                        items.get(items.size - 20),
                        urlToken
                    )
                )
            }
            Logger2.logInfo(TAG, "initPendingPlaylist timeMs:$timeMs")
            // The whole list, not just the checked entry, goes to PlaylistFilterCallback with this
            // fragment.
            PlaylistFilterCallback(this)(items)
        }
    }

    private fun parseServerUrl(url: String): Long {
        Logger2.logInfo(TAG, "parseServerUrl url:$url")
        // Every call overwrites the shared URL pieces, so later playlist and segment URLs follow
        // the most recently parsed URL.
        playlistUrl = url

        // vodName keeps the trailing slash, so names can be appended directly.
        val slashIndex = url.lastIndexOf("/")
        vodName = url.substring(0, slashIndex + 1)
        urlFileName = url.substring(slashIndex + 1)

        val splitList = urlFileName.split("?")
        urlFileName = splitList[0]
        urlToken = if (splitList.size > 1) splitList[1] else ""

        // Requires a dot in the file name; urlExtension includes the dot.
        val dotIndex = urlFileName.lastIndexOf(".")
        urlExtension = urlFileName.substring(dotIndex)

        // File name layout: <header>-<epoch seconds>-<tail>
        val splitData = urlFileName.split("-")
        // Header is the text before the first hyphen, tail the third hyphen-separated part, and
        // the middle part must be a number; "a-125-b.ts" gives header "a", tail "b.ts" and 125,000
        // ms floored to 120,000.
        urlFileNameHeader = splitData[0]
        urlFileNameTail = splitData[2]

        val serverTimeMs = floorToMinute(splitData[1].toLong() * 1000)

        Logger2.logInfo(
            TAG, "parseServerUrl vodUrlPrefix:$vodName, urlFileName:$urlFileName, " +
                    "urlToken:$urlToken, urlExtension:${urlExtension}, urlFileNameHeader:$urlFileNameHeader, " +
                    "urlFileNameTail:$urlFileNameTail, serverTimeMs:$serverTimeMs"
        )

        return serverTimeMs
    }

    fun getNextUrl(): String? {
        // Returns null when the queue is empty, leaving nextPlaylistItem as it was.
        if (slidingHlsPlaylist.size == 0) {
            Logger2.logInfo(TAG, "getNextUrl hlsPlaylist empty")
            return null
        }

        nextPlaylistItem = slidingHlsPlaylist.removeAt(0)
        Logger2.logInfo(TAG, "getNextUrl item:$nextPlaylistItem")
        // Stored names lack their query, so the current urlToken is appended here.
        return String.format(java.util.Locale.US, "%s%s?%s", vodName, nextPlaylistItem, urlToken)
    }

    private suspend fun downloadPlaylist(url: String): ArrayList<String> {
        Logger2.logInfo(TAG, "downloadPlaylist url:$url")

        var br: BufferedReader? = null
        val tempList = ArrayList<String>()

        try {
            val connection = OkHttpDownloader(url, 0)
            // A failed connection or any non-200 status gives an empty list instead of throwing.
            if (!connection.connected || connection.responseCode != HttpURLConnection.HTTP_OK) {
                Logger2.logInfo(
                    TAG,
                    "downloadPlaylist connect fail - httpCode:${connection.responseCode}"
                )
                return ArrayList()
            }

            val inputStream = connection.inputStream
            if (inputStream == null) {
                Logger2.logInfo(TAG, "downloadPlaylist stream empty")
                return ArrayList()
            }

            br = BufferedReader(InputStreamReader(inputStream))

            // A cancellable suspension point, so a cancelled job stops here before reading.
            delay(10)

            var playlistCheck = false

            while (true) {
                val line = br.readLine()
                if (line == null) {
                    Logger2.logInfo(TAG, "downloadPlaylist finish new playlist - size:${tempList.size}")
                    break
                }

                // A "now.m3u" line redirects to another playlist: its URL is parsed into the
                // shared pieces, the counter reset, and nothing from this download is returned.
                if (line.contains("now.m3u")) {
                    playlistChangeCount = 0
                    val changeUrl =
                        String.format(java.util.Locale.US, "%s%s", vodName, line)
                    Logger2.logInfo(TAG, "downloadPlaylist change url:$line")
                    parseServerUrl(changeUrl)
                    tempList.clear()
                    break
                }

                // Segment lines carry a query; only the part before "?" is kept, and getNextUrl
                // reattaches the token.
                val i = line.indexOf("?")
                if (i > -1) {
                    tempList.add(line.substring(0, i))
                } else if (!playlistCheck) {
                    val prefix = "#EXTINF:"
                    if (line.startsWith(prefix)) {
                        try {
                            val duration = line.substring(prefix.length)
                            val intExtInfstr = duration.substring(0, duration.indexOf(","))
                            // Only checks that the segment duration is a number
                            if (intExtInfstr.contains(".")) intExtInfstr.toDouble() else intExtInfstr.toInt()
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                        playlistCheck = true
                    }
                }

                // Caps the list at 20 names per download.
                if (tempList.size >= 20) {
                    Logger2.logInfo(
                        TAG,
                        "downloadPlaylist new playlist - size:${tempList.size}"
                    )
                    break
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            br?.close()
            // Cancellation is rethrown so the coroutine ends, and other exceptions give an empty
            // list; other Throwables close the reader and propagate.
            if (e is CancellationException) throw e
            return ArrayList()
        } catch (e: Throwable) {
            br?.close()
            throw e
        }

        br?.close()
        return tempList
    }

    override fun createMediaSource3(url: String): ProgressiveMediaSource {
        val uri = Uri.parse(url)

        // Segments play through a progressive source using the TS extractor, set to skip to a
        // keyframe.
        val extractorsFactory = SolviniaTsExtractor.Factory()
        extractorsFactory.setNotifyConnector(notifyConnector)
        extractorsFactory.setSkipToKeyframe(true)

        // dataSourceListener holds this fragment, linking the data source back to it.
        val dataSource =
            SolviniaSeamlessHttpDataSource.Factory(userAgent, null, dataSourceListener, true)
                .setNotifyConnector(notifyConnector)

        val dataSourceFactory = DefaultDataSourceFactory(requireActivity(), dataSource)

        return ProgressiveMediaSource.Factory(dataSourceFactory, extractorsFactory)
            .createMediaSource(MediaItem.fromUri(uri))
    }

    fun restartPlay() {
        Logger2.logInfo(TAG, "restartPlay")
        // The loading view is posted to the UI thread.
        requireActivity().runOnUiThread {
            showLoading()
        }
        cancelRefreshJob("restartPlay")
        cancelDownloadJob("restartPlay")
        stopRefreshTimer()
        setUIVisible(true)

        // Old names are dropped so playback only uses names fetched for the new position.
        slidingHlsPlaylist.clear()
        Logger2.logInfo(TAG, "restartPlay hlsPlaylist:$slidingHlsPlaylist")

        // Example: a position at 10:07:42 restarts from 10:07:00, and with an offset of 9 hours
        // the item records 01:07:00 UTC.
        val startLocaleTimeMs = floorToMinute(playLocalePositionTimeMs)
        Logger2.logInfo(TAG, "restartPlay startLocaleTimeMs:$startLocaleTimeMs")

        firstRequestLocaleTimeMs = startLocaleTimeMs
        currentDateStartMs = getDayStartMs(firstRequestLocaleTimeMs)
        playLocalePositionTimeMs = firstRequestLocaleTimeMs
        playPosition = playLocalePositionTimeMs - currentDateStartMs

        Logger2.logInfo(
            TAG,
            "restartPlay startLocaleTimeMs:$startLocaleTimeMs, firstRequestUrlLocaleTimeMs:$firstRequestLocaleTimeMs, " +
                    "currentLocaleDateStartTimeMs:$currentDateStartMs," +
                    "playPositionLocaleTimeMs:$playLocalePositionTimeMs," +
                    "playPosition:$playPosition, playVodUrl:$vodUrl"
        )

        val startUtcTimeMs = startLocaleTimeMs - (localUtcOffsetHour * 60 * 60 * 1000)
        lastPlaylistParsedItem = inputFormatter.format(startUtcTimeMs)

        Logger2.logInfo(
            TAG,
            "restartPlay requestUtcTimeMs:$startUtcTimeMs, lastPlaylistParsedItem:$lastPlaylistParsedItem"
        )

        // Counters start over for the new position.
        playlistChangeCount = 0
        retryCount = 0

        urlFuture = null
        nextPlaylistItem = null

        // The job is cancelled again right before relaunching, so only one playlist refresh loop
        // runs.
        cancelRefreshJob("restart")
        refreshJob = getMainScope().launch {
            runAutoRefreshPlaylist()
        }
    }

    companion object {
        private const val TAG = "ZenlaNexStkHlsFragment"
    }
}
