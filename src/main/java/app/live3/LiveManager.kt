/*
 * Coordinates live TV playback for the main screen and the picture-in-picture (PiP) window. It
 * keeps the current channel, group and history in liveInfo, the channels and servers in
 * channelMgr, and the player in player. A channel change passes through stopPlayback, the lock
 * state, the PiP decision and the main URL requester. That requester's listener checks the result,
 * hands the URL to the zapper and records the last channel and URL. Favorite, watchlist and server
 * changes update memory at once, queue lazy database coroutines, and use InvalidDataCleaner to
 * prune history, alarms and watchlists. Callers must run createPlayer before any path that reads
 * player!!, assign dataCleaner before server refreshes, and call startUpdates to wire the
 * requesters.
 */
package app.live3

import android.content.Context
import android.os.Handler
import app.codec.CodecConfiguration
import app.player2.UnsupportedAudioFilter
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import tv.solvinia.molprovider.module.config.UserAgent
import android.os.Looper
import android.text.TextUtils
import channel.model.FavChannel
import channel.model.StkChannel
import channel.model.TvChannel
import com.google.firebase.crashlytics.FirebaseCrashlytics
import app.playback2.LiveEventListener
import app.playback2.PlayerEventListener
import app.live2.ChannelType
import app.live2.LiveViewMode
import app.live2.LiveLog
import app.live2.PlaybackListener
import app.live2.LivePrefs.SortPrefs
import live.db.coroutines.AddFavChannelTask
import live.db.coroutines.DeleteFavChannelTask
import live.db.coroutines.DeleteFavChannelsTask
import live.db.coroutines.LiveDbMgr
import live.db.coroutines.ReplaceFavGroupChannelsCoroutine
import event.ZapperEvent
import channel.group.FavGroup
import channel.group.Group
import channel.group.GroupDescriptor as LockableGroup
import channel.group.WatchlistGroup
import app.history.HistoryChannelInfo
import app.screen.Logger2
import pip.PipManager
import player.LivePlayer
import app.playback.ExoPlaybackImpl
import app.playback.PlaybackHooks
import app.playback.PlayerCallbacks
import app.playback.PlayerControl
import app.playback.PreviewPlayer
import app.prefs.Preferences
import app.audio.PlaybackController
import app.player.ExoPlayerController
import tv.solvinia.mol3.vod.player.core.PlaybackControllerException
import provider.DataSources
import app.channel.state.ServerWrapper
import app.live.group.CustomServer
import app.live.group.GroupDisplayMode
import app.live.group.PinnedGroupFilter
import app.live.group.PinnedGroupIdMatcher
import app.live.group.Server
import app.live.group.BaseServer
import app.live.group.TnServer
import app.live.group.VisibleGroupIdMatcher
import settings.PlayerOptionValues
import sort.GroupSorter
import storage.StorageUtil
import app.tracks.TrackManager
import app.tuner.PiconManager
import app.tuner.TunerChannelData
import app.tuner.TunerManager
import tv.solvinia.mol3.alarm.AlarmScheduler
import tv.solvinia.mol3.live.channel.Channel
import tv.solvinia.mol3.live.channel.TnChannel
import tv.solvinia.mol3.live.manager.InvalidUrlException
import tv.solvinia.mol3.live.server.PtServer
import tv.solvinia.molprovider.module.db.live.favorite.LiveFavoriteChannelEntity
import tv.solvinia.molprovider.util.MClog
import tv.solvinia.mytvonline.live.zapper.ChannelZapper
import tv.solvinia.mytvonline.gardabex.db.TunerChannel
import user.UserSettings
import app.util.AppHelpers
import watchlist.WatchlistItem
import watchlist.WatchlistMgr
import java.util.Arrays
import java.util.HashMap
import java.util.Locale
import java.util.concurrent.CopyOnWriteArrayList
import java.util.regex.Pattern
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.async

/**
 * Only one instance is used: SingletonHolder creates it, and every holder and companion accessor
 * below returns that same object. Its init block registers the favorites and tuner-state
 * listeners.
 */
class LiveManager {

    /**
     * Holds the main screen's channel, group, stream type and per-type history. Most methods here
     * read it or change it through setLiveInfo or clearLiveInfo.
     */
    val liveInfo: LiveInfo = LiveInfo()
    val channelMgr: ChannelManager = ChannelManager()
    /**
     * Null until createPlayer runs. channelEventListener.onUrl, changeChannel and livePlayer
     * dereference it with !!, so they need a player first. The companion getters return stubs
     * while it is null.
     */
    var player: LivePlayer? = null
    val mainHandler: Handler = Handler(Looper.getMainLooper())
    val serverRegistry = PreviewPlayer()
    /**
     * Gets onChannelChanged from changeChannel and onChannelReset from stopPlayback. Being
     * copy-on-write, a listener may add or remove listeners during a notification without breaking
     * the loop.
     */
    val streamListeners: CopyOnWriteArrayList<ChannelChangeListener> =
        CopyOnWriteArrayList()
    val playbackListeners: CopyOnWriteArrayList<ItemListener> = CopyOnWriteArrayList()
    /**
     * Gets onPlaybackError from handlePlayError on every failure. It also gets
     * onPlayerStateChanged when the retries for a refreshable portal channel run out.
     */
    val errorListeners: CopyOnWriteArrayList<PlaybackListener> = CopyOnWriteArrayList()
    /**
     * The main screen's URL requester. requestUrl(channel, delayMs) ends in calls to
     * channelEventListener, once startUpdates has started the requester and registered that
     * listener.
     */
    val replayScheduler: UrlRequester = UrlRequester("LiveMgr", LiveViewMode.MAIN)
    /**
     * Turns URL results into playback. onReady takes the error path, and onUrl starts the zapper
     * when the result still fits the current state.
     */
    val channelEventListener: UrlRequester.UrlRequestListener =
        object : UrlRequester.UrlRequestListener {
            override fun onReady(channel: Channel) {
                AppHelpers.logDebug("LiveMgr", "onNotifyUrlInvalid - channel: " + channel.name)
                // Only TvChannel results take the error path. handlePlayError then reports the
                // failure and may schedule a delayed replay, which runs this requester again.
                if (channel is TvChannel) {
                    handlePlayError(this@LiveManager, InvalidUrlException(), channel)
                }
            }

            override fun onUrl(
                channel: Channel,
                url: String
            ) {
                AppHelpers.logDebug("LiveMgr", "onNotifyUrl - channel: " + channel.name + ", url: " + url)
                // If the PiP shows this channel, the PiP is stopped before the main player takes
                // it. This runs even when the URL turns out to be empty.
                if (channel == pipState.channel) {
                    stopPip()
                }
                // An empty URL is only logged; nothing is zapped and the last channel and URL stay
                // as they were.
                if (url.isNotEmpty()) {
                    // A result for a channel that is no longer liveInfo.currentChannel is dropped.
                    // This happens, for example, when the user zapped on while the request was
                    // pending.
                    if (isLastChannel(channel)) {
                        // shouldBlock returning true lets playback go ahead, the same test
                        // isPlayAvailable uses. false only logs that the channel is locked.
                        if (this@LiveManager.lockChannelController.shouldBlock(channel)) {
                            val player: LivePlayer = this@LiveManager.player!!
                            val uid: Channel.Uid = channel.uid
                            // The channel's server must be known to channelMgr, because the !!
                            // throws otherwise. The server's user agent, which may be null, goes
                            // to the zapper.
                            val userAgent: String? =
                                getServer(uid.serverId)!!.getUserAgent()
                            Logger2.logInfo(
                                "LiveExoPlayer",
                                "startPlayback - channel : " + channel + ", url : " + url
                            )
                            // When the player is active and both the channel and URL match the
                            // last zap, no new zap is made. A repeated result for the same stream
                            // therefore does not restart it.
                            if (player.isActive() && channel == player.lastChannel && url == player.lastUrl) {
                                Logger2.logInfo(
                                    "LiveExoPlayer",
                                    "startPlayback - duplicated channel and url"
                                )
                            } else {
                                val pbCont: ExoPlaybackImpl = player.exoPlayback
                                // A pending fast-seek runnable is removed from the playback
                                // handler and cleared before the new zap, so it cannot run against
                                // the new stream.
                                val task = pbCont.fastSeekTask
                                if (task != null) {
                                    pbCont.handler.removeCallbacks(task)
                                }
                                pbCont.fastSeekTask = null
                                Logger2.logInfo(
                                    "LiveExoPlayer",
                                    "requestZap - channel : $channel, url : $url, userAgent:$userAgent"
                                )
                                val zapper: ChannelZapper = player.zapper
                                val name = channel.name
                                // The zapper takes 1/0 flags: the first is 1 for a radio channel,
                                // the second 1 for a tuner channel (TnChannel). The uid is passed
                                // as its string form.
                                zapper.zap(
                                    if (channel.isRadio()) 1 else 0,
                                    if (channel is TnChannel) 1 else 0,
                                    name,
                                    url,
                                    uid.toString(),
                                    userAgent
                                )
                                // These two fields drive the duplicate check above,
                                // isCurrentlyPlaying, the restore attempt in changeChannel, and
                                // stopPlayback's onChannelReset decision.
                                player.lastUrl = url
                                player.lastChannel = channel
                            }
                        } else {
                            Logger2.logInfo("LiveMgr", "onNotifyUrl - channel locked")
                        }
                    }
                } else {
                    Logger2.logError2("LiveMgr", "onNotifyUrl - invalid url")
                }
            }
        }

    /**
     * Set as the player's callbacks in createPlayer, before the playback controller is built.
     */
    val zapListener: PlayerCallbacks =
        object : PlayerCallbacks(this@LiveManager) {}

    /**
     * When a server is replaced, it updates the OTT server list and tells every channel listener.
     * It then calls dataCleaner.updateServerState(id, true), so dataCleaner must already be
     * assigned. onServerDbReplaced does nothing.
     */
    val ottServerListener: ServerWrapper.ServerReplaceListener =
        object : ServerWrapper.ServerReplaceListener {
            override fun onServerReplaced(s: Server) {
                Logger2.logInfo("LiveMgr", "onReplaced - " + s.describe())
                val channelMgr = this@LiveManager.channelMgr
                LiveLog.info("ChannelMgr", "replaceOttServer - $s")
                channelMgr.ottServers.updateServer(s)
                for (listener in channelMgr.listeners) {
                    listener.onUpdated()
                }
                dataCleaner.updateServerState(s.id, true)
            }

            override fun onServerDbReplaced(s: Server) {
            }
        }
    /**
     * Added to the favorites' listeners in init. Its onChanged stops the ZapperEvent instance.
     */
    val ottReplaceListener: ServerReplaceListener = ServerReplaceListener()

    /**
     * Added to the tuner state's listeners in init. Its onComplete clears the tuner database
     * through TunerManager.
     */
    val tunerStateListener: TunerStateListener = TunerStateListener()
    var sessionStore: TrackManager? = null
    /**
     * Consecutive playback-error count for the main channel. changeChannel resets it to 0, each
     * retry that handlePlayError schedules raises it by one, and handlePlayError compares it with
     * the retry-count preference.
     */
    var retryCount: Int = 0
    /**
     * Holds the PiP channel, group, zapper, URL requester, lock manager and stop listeners.
     * stopPip resets it, and changeChannel may copy its lock data.
     */
    val pipState: PipManager = PipManager()

    /** The live data sources; the channel and EPG sources hold this manager's listeners. */
    val dataSources: DataSources = DataSources
    /**
     * This listener and the EPG one below do the same thing: any data-source change is passed on
     * as onUpdated to every channel listener. startUpdates registers them.
     */
    val channelSourceListener: DataSources.SourceListener = DataSources.SourceListener {
        for (listener in channelMgr.listeners) {
            listener.onUpdated()
        }
    }
    val epgSourceListener: DataSources.SourceListener = DataSources.SourceListener {
        for (listener in channelMgr.listeners) {
            listener.onUpdated()
        }
    }

    /**
     * Assigned only in createPlayer. Reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var playbackController: ExoPlayerController
    /**
     * Registered with the playback controller in createPlayer. Every callback ignores its event.
     */
    val playbackListener: PlaybackController.PlaybackListenerAdapter =
        object : PlaybackController.PlaybackListenerAdapter() {
            override fun onMessage(str: String?) {}
            override fun onError(playbackControllerException: PlaybackControllerException?) {}
            override fun onPlaybackRateChanged(rate: Double) {}
            override fun onPlayingChanged(isPlaying: Boolean) {}
            override fun onPositionChanged(position: Long) {}
            override fun onReady() {}
            override fun onSizeChanged(width: Int, height: Int) {}
        }

    /** The player; only valid once one is set (see hasPlayer). */
    val livePlayer: LivePlayer
        get() = player!!

    /** Set while the application is finishing. */
    @Volatile
    private var finishing: Boolean = false

    fun setFinishing(finishing: Boolean) {
        this.finishing = finishing
    }

    fun isFinishing(): Boolean = finishing

    /** Set when a key asks for live playback before the live screen is opened. */
    @Volatile
    private var playRequested: Boolean = false

    fun setPlayRequested(requested: Boolean) {
        playRequested = requested
    }

    fun isPlayRequested(): Boolean = playRequested

    /**
     * Its lockData holds the uid, stream type and state of the main channel's lock. changeChannel
     * and setLockPinResult write the state, and shouldBlock gates playback in onUrl and
     * isPlayAvailable.
     */
    val lockChannelController: LockChannelController = LockChannelController()

    /** The frame rate of the live video now playing; 0 while none is known. */
    val frameRateGetter: afr.FrameRateSource = object : afr.FrameRateSource {
        override val frameRate: Double
            get() {
                // getLivePlayer returns a stub with no player behind it while none exists. A
                // missing ExoPlayer or video format gives 0.0, and a non-positive rate also maps
                // to 0.0.
                val rate = getLivePlayer().exoPlayer?.videoFormat?.frameRate ?: return 0.0
                // Through the float's text, so 23.976f gives 23.976 and not 23.97599983...
                return if (rate > 0f) rate.toString().toDouble() else 0.0
            }
    }
    val session: LiveSession = LiveSession()
    /**
     * An inner class instance, so it uses this manager's channelMgr and liveInfo. It must be
     * assigned from outside before refreshOttServer, enableOttServer, or a server replacement
     * runs.
     */
    lateinit var dataCleaner: InvalidDataCleaner

    /**
     * Each contains check keeps the listener from being added a second time to a list that already
     * holds it.
     */
    init {
        val favoriteListeners = channelMgr.favorites.listeners
        if (!favoriteListeners.contains(ottReplaceListener)) {
            favoriteListeners.add(ottReplaceListener)
        }
        val tunerCallbacks = channelMgr.tunerState.listeners
        if (!tunerCallbacks.contains(tunerStateListener)) {
            tunerCallbacks.add(tunerStateListener)
        }
    }

    /**
     * Returns true only when both the current channel and the argument are non-null and equal. A
     * null on either side gives false.
     */
    fun isLastChannel(channel: Channel?): Boolean {
        val liveChannel = liveInfo.currentChannel
        return if (liveChannel != null && channel != null) liveChannel == channel else false
    }

    fun hasPlayer(): Boolean {
        return this.player != null
    }

    /**
     * Makes the live player and the playback controller, once, on the main looper. The
     * application's onTerminate releases both.
     */
    fun createPlayer(context: Context) {
        // A second call returns here, so the player, its zapper and the playback controller are
        // built only once.
        if (player != null) return
        // One codec configuration is shared by the zapper's unsupported-audio filter and by the
        // playback controller.
        val codecs = CodecConfiguration(
            "/data/data/tv.solvinia.mol3.real/files/library/audio_codec_rtk_10.zip",
            !kotlinx.coroutines.AppUtils.isTargetDevice(),
            true
        )
        // Audio MIME types the filter rejects are only logged; playback is not stopped here.
        val mimeListener = object : UnsupportedAudioFilter.UnsupportedMimeListener {
            override fun onUnsupportedMime(unsupportedMime: String) {
                Logger2.logInfo("LiveMgr", "unsupported audio - $unsupportedMime")
            }
        }
        player = LivePlayer(
            ChannelZapper(context, DefaultTrackSelector(context), context.mainLooper, UnsupportedAudioFilter(codecs, mimeListener))
        )
        player!!.callbacks = zapListener
        playbackController = ExoPlayerController(context, 326, codecs, true, UserAgent.USER_AGENT_DEFAULT.agent)
        playbackController.addListener(playbackListener)
    }

    /**
     * Registers this manager's data-source listeners and starts the main and PiP URL requesters
     * with their listeners. Registering twice adds nothing.
     */
    fun startUpdates() {
        if (!dataSources.channelSource.listeners.contains(channelSourceListener)) {
            dataSources.channelSource.listeners.add(channelSourceListener)
        }
        if (!dataSources.epgSource.listeners.contains(epgSourceListener)) {
            dataSources.epgSource.listeners.add(epgSourceListener)
        }
        // The main requester and the PiP requester are each started and given their listener. The
        // PiP pair is the one that stopPip later detaches and stops.
        replayScheduler.start()
        replayScheduler.addListener(channelEventListener)
        pipState.urlRequester.start()
        pipState.urlRequester.addListener(pipState.requestCallback)
    }

    /** After the channels are loaded, the live info is set from the last history entry. */
    fun onChannelsLoaded() {
        syncLastLiveInfo()
    }

    /** Server data held back until start-up is applied as a refresh of those OTT servers. */
    fun applyServerData(serverIds: List<Int>?) {
        // A null or empty list does nothing. Otherwise a mutable copy is refreshed, so the
        // caller's list is not changed.
        if (!serverIds.isNullOrEmpty()) {
            refreshOttServer(serverIds.toMutableList())
        }
    }

    /** The channel playing on the main screen (liveInfo.currentChannel). */
    val liveChannel: Channel?
        get() = liveInfo.currentChannel

    /** The group of the main screen's channel (liveInfo.currentGroup). */
    val liveGroup: Group?
        get() = liveInfo.currentGroup

    /** The channel playing in the PIP (pipState.channel). */
    val pipChannel: Channel?
        get() = pipState.channel

    /** The group of the PIP channel (pipState.group). */
    val pipGroup: Group?
        get() = pipState.group

    /**
     * The property channelMgr already compiles to a getChannelMgr() getter on the JVM. Renaming
     * this function to channelManager avoids the signature clash.
     */
    @JvmName("channelManager")
    fun getChannelMgr(): ChannelManager = channelMgr

    /** The stream type (TV or radio) the live screen shows (liveInfo.streamType). */
    val liveStreamType: ChannelType
        get() = liveInfo.streamType

    /**
     * PiP counts as present while a PiP zapper exists, even if pipState.channel is null.
     */
    fun hasPip(): Boolean {
        return pipState.zapperPip != null
    }

    /**
     * null and FavChannel give false. For any other channel the result is shouldBlock's answer,
     * and false is logged as locked. Example: an unlocked TvChannel that shouldBlock accepts
     * returns true.
     */
    fun isPlayAvailable(channel: Channel?): Boolean {
        if (channel != null && channel !is FavChannel) {
            return if (lockChannelController.shouldBlock(channel)) {
                true
            } else {
                Logger2.logInfo("LiveMgr", "isPlayAvailable - $channel locked")
                false
            }
        }
        return false
    }

    /**
     * True only when the channel is the current one, a player exists and is active, and the
     * player's last zapped channel is that same channel.
     */
    fun isCurrentlyPlaying(channel: Channel): Boolean {
            val equals: Boolean = channel == liveInfo.currentChannel
            var audioTrackCap = false
            if (equals) {
                val mLivePlayer: LivePlayer? = this.player
                if (mLivePlayer != null && mLivePlayer.isActive() && channel == mLivePlayer.lastChannel) {
                    audioTrackCap = true
                }
            }
            return audioTrackCap
        }

    /**
     * Reloads the given OTT servers, reconciles pinned groups, notifies listeners, then removes
     * history, alarm and watchlist entries that no longer resolve. Needs dataCleaner to be
     * assigned.
     */
    fun refreshOttServer(serverIds: MutableList<Int>) {
        Logger2.logInfo("LiveMgr", "refreshOttServer - serverIds:$serverIds")
        // The pending main-screen URL request is cancelled, and its last channel cleared, before
        // the servers are reloaded.
        replayScheduler.lastChannel = null
        replayScheduler.job?.cancel(null)

        val currentTimeMillis = System.currentTimeMillis()
        LiveLog.info("ChannelMgr", "refreshOttServer - $serverIds")
        val ottServers = channelMgr.ottServers
        for (serverId in serverIds) {
            // requireNotNull throws IllegalArgumentException for an id the server wrapper does not
            // know. Ids after it are then not loaded, and the later steps do not run.
            val server: Server = requireNotNull(DataSources.serverWrapper.getServer(serverId))
            OttChannelManager.loadServer(server)
            ottServers.updateServer(server)
        }
        val customServer: CustomServer = channelMgr.customServer
        customServer.loadFavorites(ServerGroupsCallback(channelMgr))
        val servers = ottServers.servers
        val groupInfo = customServer.pinnedState
        // Unpin groups that no longer exist on their refreshed server
        for (pinnedGroup in DataSources.pinnedGroups.getPinnedGroups()) {
            // A pinned group is unpinned only when its server is among the refreshed OTT servers
            // and that server no longer has the group. Groups of other servers keep their pin and
            // order.
            val server = servers.firstOrNull { it.id == pinnedGroup.groupUid.serverId }
            if (server != null && server.findGroup(pinnedGroup.groupUid) == null) {
                LiveLog.info(
                    "CustomServer",
                    "pinned group does not exist in refreshed server group list - $pinnedGroup"
                )
                DataSources.pinnedGroups.setPinned(pinnedGroup.groupUid, false, pinnedGroup.order)
            }
        }
        // The pinned state is rebuilt from the refreshed servers after the unpinning above, so it
        // sees the updated pin flags.
        groupInfo.refresh(servers)
        for (listener in channelMgr.listeners) {
            listener.onUpdated()
        }
        LiveLog.info(
            "ChannelMgr",
            "DEBUG_PROCESSED_TIME - refreshOttServer end - " + (System.currentTimeMillis() - currentTimeMillis) + "ms"
        )

        val cleaner = dataCleaner
        // Invalid entries of the current stream type are first collected into a separate list and
        // removed afterwards. The loop therefore never changes the history it walks.
        val invalidHistories = ArrayList<HistoryChannelInfo>()
        for (history in liveInfo.history.historyFor(liveInfo.streamType)) {
            if (cleaner.isInvalidChannel(history.group, history.uid)) {
                invalidHistories.add(history)
            }
        }
        Logger2.logInfo("LiveMgr", "clearInvalidHistory - invalid histories:$invalidHistories")
        Logger2.logInfo("LiveInfo", "removeHistories - $invalidHistories")
        val historyRepository = liveInfo.history
        for (history in invalidHistories) {
            historyRepository.removeHistory(history)
        }
        // The changed history is published before clearInvalidData prunes alarms and watchlist
        // items with the same validity test.
        liveInfo.publishTvHistory()
        dataCleaner.clearInvalidData()
    }

    /**
     * Builds the favorite group from watchlist channels, deduplicated. An unresolved uid
     * is left out. Example: watchlist [A, B], PiP P, current C gives [C, P, A,
     * B], then the group is re-sorted.
     */
    fun updateRecentChannels() {
        // The list holds nullable channels because getChannel returns null for an unknown uid. The
        // contains checks therefore also keep at most one null.
        val mRecentChannels: ArrayList<Channel?> = ArrayList()
        val currentChannel: Channel? = liveInfo.currentChannel
        val pipChannel: Channel? = pipState.channel
        val activeWatchlists: List<WatchlistItem> =
            WatchlistMgr.getInstance().getActiveWatchlists()
        for (watchlistItem: WatchlistItem in activeWatchlists) {
            val channel: Channel? =
                getChannel(watchlistItem.channelData.uid)
            if (!mRecentChannels.contains(channel)) {
                mRecentChannels.add(channel)
            }
        }

        // The PiP and current channels are added only when their group is a WatchlistGroup. Each
        // insert goes to index 0, so the current channel, added last, ends up first.
        if (!mRecentChannels.contains(pipChannel) && pipState.group is WatchlistGroup) {
            mRecentChannels.add(0, pipChannel)
        }

        if (!mRecentChannels.contains(currentChannel) && liveInfo.currentGroup is WatchlistGroup) {
            mRecentChannels.add(0, currentChannel)
        }

        val customServer: CustomServer = channelMgr.customServer
        val favoriteGroup: Group = customServer.watchlistGroup
        // Nulls are dropped here, and the group gets a fresh list that is then sorted by the live
        // sort preference.
        favoriteGroup.setChannels(ArrayList(mRecentChannels.filterNotNull()))
        GroupSorter.sortGroup(SortPrefs.getSortLive(), favoriteGroup)
    }

    /**
     * Puts a new channel list into a favorite group. Channels that drop out are taken out of
     * history, and the main or PiP view is moved away from them. The change is then persisted
     * asynchronously.
     */
    fun replaceFavChannels(group: FavGroup, list: ArrayList<Channel>) {
        // Collects the channels being removed. Example: group [A, B, C] with new list [B, D] gives
        // [A, C], and those get their history entries updated.
        val list2: ArrayList<Channel> = ArrayList()
        for (channel in group.channels) {
            if (!list.contains(channel)) {
                list2.add(channel)
            }
        }
        val groupUid = group.uid
        if (!list2.isEmpty()) {
            liveInfo.updateHistoryChannels(list2, groupUid.streamType)
        }
        // The PiP branch runs only when a current group exists and it is not this group. Then, if
        // the PiP channel is being removed, the PiP moves to that channel's original group.
        val group2: Group? = liveInfo.currentGroup
        if (group2 != null) {
            if (group2 == group) {
                val currentChannel: Channel? = liveInfo.currentChannel
                if (currentChannel != null && list2.contains(currentChannel)) {
                    changeGroup(channelMgr.getGroup(currentChannel.toChannelKey()))
                }
            } else if (group == pipState.group && list2.contains(pipState.channel)) {
                setPipGroup(channelMgr.getGroup(pipState.channel!!.toChannelKey()))
            }
        }

        val favorites = channelMgr.favorites
        LiveLog.info("ChannelMgrFav", "replaceFavChannels - " + group + ", channel size: " + list.size)
        // A group missing from the favorites throws here. The history update and group switches
        // above have already been applied by then.
        val favGroup = favorites.findGroup(groupUid)
            ?: throw IllegalArgumentException("replaceFavChannels - invalid group: $group")
        val groupId = groupUid.groupId
        // Flags are cleared on the old members before being set on the new ones. A channel in both
        // lists ends flagged as a member.
        for (channel in favGroup.channels) {
            channel.updateFavGroup(groupId, false)
        }
        favGroup.setChannels(list)
        for (channel in favGroup.channels) {
            channel.updateFavGroup(groupId, true)
        }
        // The group's hidden channels are stored together with its visible list in the one entity
        // that the replace coroutine writes.
        val hiddenData = favorites.hiddenChannels.filter { it.groupUid == groupUid }.mapTo(ArrayList()) { it.channel }
        val tasks = arrayListOf(kotlinx.coroutines.AppUtils.toFavoriteGroupEntity(favGroup, hiddenData))
        MClog.d("LiveDbMgr", "replaceFavGroupChannels count:" + tasks.size)
        // The coroutine is created with LAZY start and handed to LiveDbMgr.enqueue, which decides
        // when it runs.
        LiveDbMgr.enqueue(
            LiveDbMgr.scope.async(start = CoroutineStart.LAZY) { ReplaceFavGroupChannelsCoroutine(tasks)() }
        )
        // The DB replace runs asynchronously on LiveDbMgr; notifyListeners here does not wait for it.
        favorites.notifyListeners()
    }

    /**
     * Any channel type that passes isPlayAvailable is requested again with no delay. A null or
     * FavChannel current channel does nothing.
     */
    fun replayLastChannel() {
        Logger2.logInfo("LiveMgr", "replayLastChannel")
        val currentChannel = liveInfo.currentChannel
        if (isPlayAvailable(currentChannel)) {
            replayScheduler.requestUrl(currentChannel!!, 0L)
        }
    }

    /** A live stream that ended is requested again, so playback goes on. */
    fun handlePlayerEnded() {
        Logger2.logInfo("LiveMgr", "handlePlayerEnded")
        replayLastChannel()
    }

    /**
     * Unlike replayLastChannel, only a TvChannel is rescheduled. A current channel of another type
     * makes handlePlayError's retry do nothing.
     */
    fun replayLastOttChannelDelayed(delay: Long) {
        Logger2.logInfo("LiveMgr", "replayLastOttChannelDelayed - delay:" + delay +"ms")
        val lastChannel = liveInfo.currentChannel
        if (isPlayAvailable(lastChannel) && lastChannel is TvChannel) {
            replayScheduler.requestUrl(lastChannel, delay)
        }
    }

    /**
     * Adds or removes one favorite and returns false only when an add would pass the limit. On
     * removal, history and the main or PiP group are adjusted first, even before that check.
     */
    fun setFavorite(group: FavGroup, channel: Channel, isFavorite: Boolean): Boolean {
            if (!isFavorite) {
                val streamType: ChannelType = group.uid.streamType
                val channels: ArrayList<Channel> = ArrayList()
                channels.add(channel)
                liveInfo.updateHistoryChannels(channels, streamType)
                // When the removed channel is showing from this group, the main view or the PiP
                // moves to the channel's original group, found by its channel key.
                if (group == liveInfo.currentGroup && channel == liveInfo.currentChannel) {
                    changeGroup(channelMgr.getGroup(liveInfo.currentChannel!!.toChannelKey()))
                } else if (group == pipState.group && pipState.channel == channel) {
                    setPipGroup(channelMgr.getGroup(pipState.channel!!.toChannelKey()))
                }
            }

            val favorites = channelMgr.favorites
            LiveLog.info(
                "ChannelMgrFav",
                "setFav - before - " + group.describe() + ", " + channel + ", isFav:" + isFavorite
            )
            val groupUid = group.uid
            val uid: Channel.Uid = channel.uid
            val ret: Boolean
            // A favorite group holds at most 500 channels
            if (isFavorite && group.channels.size >= 500) {
                // A refused add changes nothing and sends no notification. On removal, the history
                // and group changes made above remain.
                ret = false
            } else {
                if (isFavorite) {
                    LiveLog.info("ChannelMgrFav", "addChannel - $group, $channel")
                    group.addChannel(channel)
                    // The channel is recorded both in the group and in channels2.
                    group.channels2.add(channel)
                    // The channel's own membership flag is set alongside the group lists. The
                    // entity built next mirrors the uid and channel fields for the database.
                    channel.updateFavGroup(groupUid.groupId, true)
                    val entity = LiveFavoriteChannelEntity.ChannelData(
                        uid.serverId,
                        uid.groupId,
                        uid.streamId,
                        DataSources.streamTypeCode(uid.streamType),
                        channel.netId(),
                        channel.tpId(),
                        channel.tsId(),
                        channel.name,
                        channel.getLabel(),
                        if (channel.isBlocked()) 1 else 0
                    )
                    val groupId = groupUid.groupId
                    LiveDbMgr.enqueue(
                        LiveDbMgr.scope.async(start = CoroutineStart.LAZY) { AddFavChannelTask(groupId, entity).execute() }
                    )
                    // The group is re-sorted after the add unless the favorite sort option is 3.
                    val sortOption = GroupSorter.getFavSortOption(true)
                    if (sortOption != 3) {
                        GroupSorter.sortGroup(sortOption, group)
                    }
                } else {
                    // Removal returns true whether or not the channel was in the group. The delete
                    // task carries the same entity fields the add uses.
                    FavoriteChannelManager.removeChannelFromMemory(group, channel)
                    val groupId = groupUid.groupId
                    val entity = LiveFavoriteChannelEntity.ChannelData(
                        uid.serverId,
                        uid.groupId,
                        uid.streamId,
                        DataSources.streamTypeCode(uid.streamType),
                        channel.netId(),
                        channel.tpId(),
                        channel.tsId(),
                        channel.name,
                        channel.getLabel(),
                        if (channel.isBlocked()) 1 else 0
                    )
                    val task = DeleteFavChannelTask(groupId, entity)
                    LiveDbMgr.enqueue(LiveDbMgr.scope.async(start = CoroutineStart.LAZY) { task.execute() })
                }
                ret = true
                LiveLog.info("ChannelMgrFav", "setFav - after - " + group.describe() + ", " + channel)
                // Listeners hear of the change at once. The queued database task may not have run
                // yet.
                favorites.notifyListeners()
            }
            AppHelpers.logDebug(
                "LiveMgr",
                "setFavoriteChannel - $channel, isFavorite:$isFavorite, ret:$ret"
            )
            return ret
        }

    fun setLockPinResult(channel: Channel, matched: Boolean) {
        AppHelpers.logDebug("LiveMgr", "setLockPinResult - service: " + channel.uid + "/" + channel.name + ", pin matched: " + matched)
        // A PIN match stores lock state 3 and a mismatch state 4 for this channel through the lock
        // controller.
        lockChannelController.setLockChannelData(channel, if (matched) 3 else 4)
    }

    /**
     * Only the PiP's group is replaced; the PiP channel and player are left as they are.
     */
    fun setPipGroup(group: Group?) {
        Logger2.logInfo("LiveMgr", "setPipGroup - groupItem : $group")
        pipState.group = group
    }

    /**
     * Tears down the PiP in a fixed order. The tuner slot is freed and the channel, group and lock
     * reset. The pending URL request is cancelled before playback stops, so no late URL restarts
     * it. The requester is detached and stopped, the player released, then listeners told.
     */
    fun stopPip() {
        Logger2.logInfo("LiveMgr", "stopPip")
        val tunerManager = TunerManager.instance
        AppHelpers.logDebug("TunerMgr", "stopPip")
        tunerManager.slots.removeSlot(LiveViewMode.PIP)
        val pip = pipState
        pip.channel = null
        pip.group = null
        pip.lockManager.init()
        val urlRequester = pip.urlRequester
        urlRequester.lastChannel = null
        urlRequester.job?.cancel(null)
        pip.zapperPip?.stopPlayback()
        urlRequester.removeListener(pip.requestCallback)
        urlRequester.stop()
        val pipPlayer = pip.zapperPip
        if (pipPlayer != null) {
            pipPlayer.release()
            pip.zapperPip = null
        }
        for (listener in pip.listeners) {
            listener.onPipStopped()
        }
    }

    fun stopPlayback(resetLastUrl: Boolean) {
            // Any pending main URL request is cancelled first, whether or not something is
            // playing.
            replayScheduler.lastChannel = null
            replayScheduler.job?.cancel(null)
            var lastChannel: Channel? = null
            val player: LivePlayer? = this.player
            if (player != null) {
                Logger2.logInfo(
                    "LiveExoPlayer",
                    "stopPlayback - thread:" + Thread.currentThread()
                )
                // Nothing is stopped unless the zapper reports live playback. The last channel is
                // read before the fields are cleared, so listeners still get onChannelReset.
                if (player.zapper.isLivePlaying()) {
                    player.stopPlayback(resetLastUrl)
                    lastChannel = player.lastChannel
                    // While recording, the last channel and URL are kept. A later changeChannel to
                    // that channel can then try to reconnect the running player instead of
                    // requesting a new URL.
                    if (!player.recordingController.isRecording()) {
                        player.lastUrl = null
                        player.lastChannel = null
                    }
                }
                if (lastChannel != null) {
                    for (listener in this.streamListeners) {
                        listener.onChannelReset()
                    }
                }
            }
        }

    /** Stops the live time-shift recording, which writes to the DVR storage that was changed. */
    fun stopServerTimeBased() {
        // No player or no time-shift recording means nothing happens.
        val zapper = player?.zapper ?: return
        if (zapper.isTimeShiftRecording()) {
            zapper.stopTimeShiftRecord()
        }
    }

    /**
     * Restores the main channel and group from the newest history entry of the current stream
     * type, or falls back to a default group. With no channels of that type the live info is
     * cleared.
     */
    fun syncLastLiveInfo() {
        val liveInfo2: LiveInfo = liveInfo
        val histories = liveInfo2.history.historyFor(liveInfo2.streamType)
        val lastHistory: HistoryChannelInfo? = if (histories.isEmpty()) null else histories[0]
        Logger2.logInfo("LiveMgr", "syncLastLiveInfo - last history:$lastHistory")
        val streamType: ChannelType = liveInfo2.streamType
        if (channelMgr.hasChannels(streamType)) {
            // A failing lookup is logged and treated like a missing entry, so the fallback group
            // is used instead of the error spreading.
            var channel: Channel? = if (lastHistory != null) {
                try {
                    channelMgr.getChannel(lastHistory.uid)
                } catch (e: Exception) {
                    Logger2.logError2("LiveMgr", "failed to get history channel")
                    e.printStackTrace()
                    null
                }
            } else {
                null
            }
            if (channel != null) {
                val originalGroup: Group? = channelMgr.getGroup(channel.toChannelKey())
                // A channel whose original group is missing or not shown is not restored, and the
                // fallback path runs.
                if (originalGroup == null || !originalGroup.isShown()) {
                    channel = null
                }
            }
            if (channel != null) {
                val lastGroupUid = lastHistory!!.group
                var group: Group? = null
                val group2: Group? = channelMgr.getGroup(lastGroupUid)
                // The history's group is used only if it still holds the channel. Example: a
                // favorite group the channel was later removed from falls back to the channel's
                // original group.
                if (group2 != null && group2.findChannel(channel.uid) == null) {
                    Logger2.logInfo("LiveMgr", "syncLastLiveInfoWithLastChannel - last channel not in last group")
                } else {
                    group = group2
                }
                if (group == null && lastGroupUid != channel.toChannelKey()) {
                    Logger2.logInfo("LiveMgr", "syncLastLiveInfoWithLastChannel - force change original group")
                    group = channelMgr.getGroup(channel.toChannelKey())
                }
                // This throws only when neither the history group nor the original group can be
                // found. That includes a history group equal to the channel's key that no longer
                // exists.
                if (group == null) {
                    throw IllegalStateException("failed to found group - " + lastGroupUid + ", lastChannel:" + channel)
                }
                liveInfo2.setLiveInfo(channel, group)
            } else {
                val currentType: ChannelType = liveInfo2.streamType
                val tunerStore = channelMgr.tunerStore
                // The fallback is the tuner group when tuner channels exist. Otherwise it is the
                // first OTT group of the type that is not hidden and has channels, and with none
                // the live info is cleared.
                val group2: Group? = if (!tunerStore.hasChannels(currentType)) {
                    channelMgr.ottServers.getGroups(currentType)
                        .firstOrNull { !it.isHidden() && it.channels.isNotEmpty() }
                } else {
                    tunerStore.getGroup(currentType)
                }
                syncLastLiveInfoWithGroup(group2)
            }
            Logger2.logInfo(
                "LiveMgr",
                "syncLastLiveInfo - lastChannel: " + channel + ", live group:" + liveInfo2.currentGroup + ", live channel:" + liveInfo2.currentChannel
            )
            return
        }
        Logger2.logInfo("LiveMgr", "syncLastLiveInfo - stream type(" + liveInfo2.streamType + ") has no channels - " + lastHistory)
        liveInfo2.clearLiveInfo()
    }


    /**
     * Unlike syncLastLiveInfo, history is ignored. The tuner TV group wins when tuner TV channels
     * exist, else ottServers.findGroup supplies the group.
     */
    fun syncLastTvInfo() {
            val streamType = ChannelType.TV
            val tunerStore = this.channelMgr.tunerStore
            val currentGroup: Group? = if (tunerStore.hasChannels(streamType)) {
                tunerStore.getGroup(streamType)
            } else {
                this.channelMgr.ottServers.findGroup(streamType)
            }
            syncLastLiveInfoWithGroup(currentGroup)
        }


    /**
     * A null group clears the live info. Otherwise the group's first channel becomes current; an
     * empty list throws from channels[0] and a null first element throws IllegalStateException.
     */
    fun syncLastLiveInfoWithGroup(group: Group?) {
        if (group == null) {
            Logger2.logInfo("LiveMgr", "syncLastLiveInfoWithGroup - has no channels")
            liveInfo.clearLiveInfo()
            return
        }
        val channel = group.channels[0]
            ?: throw IllegalStateException("couldn't found channel - group: $group")
        liveInfo.setLiveInfo(channel, group)
    }

    /**
     * An OTT Server is appended to the server list. A TnServer builds its groups and becomes the
     * tuner store's group store. Any other BaseServer is ignored.
     */
    fun addServer(s: BaseServer) {
        LiveLog.info("ChannelMgr", "addServer - $s")
        if (s is Server) {
            channelMgr.ottServers.servers.add(s)
        } else {
            if (s is TnServer) {
                val tunerStore = channelMgr.tunerStore
                s.initGroups()
                tunerStore.groupStore = s
            }
        }
    }

    /**
     * Each channel is added, then the watchlist group is sorted once by the live sort preference.
     */
    fun addChannelsToFavorites(list: ArrayList<Channel> ) {
        val favoriteGroup: Group = channelMgr.customServer.watchlistGroup
        for (channel in list) {
            favoriteGroup.addChannel(channel)
        }
        GroupSorter.sortGroup(SortPrefs.getSortLive(), favoriteGroup)
    }

    /**
     * Switches the main screen to a channel. It stops current playback, updates the lock state,
     * stores the live info, decides about the PiP, notifies listeners, then reconnects the running
     * player or requests a fresh URL.
     */
    fun changeChannel(channel: Channel?, group: Group?) {
        var restored = false
        // Playback stops before the argument is checked, so a null channel still ends the current
        // stream before throwing.
        stopPlayback(false)
        val oldChannel = liveInfo.currentChannel
        val mLockChannelController: LockChannelController = lockChannelController
        if (channel == null) {
            throw IllegalArgumentException("changeChannel - invalid service info")
        }
        val uid: Channel.Uid? = mLockChannelController.lockData.uid
        val newUid: Channel.Uid = channel.uid
        val sameUid: Boolean = uid != null && newUid.isSameAs(uid)
        val streamType: ChannelType = newUid.streamType
        // True when the new uid differs from the one in the lock data or the stream type changed.
        // A locked channel gets state 2 only then, so staying on the same locked channel keeps the
        // state a PIN check stored.
        val z2: Boolean =
            if (sameUid && mLockChannelController.lockData.streamType == streamType) false else true
        if (channel.locked) {
            if (z2) {
                mLockChannelController.lockData.state = 2
            }
        } else {
            mLockChannelController.lockData.state = 1
        }
        val lockChannelData = mLockChannelController.lockData
        lockChannelData.uid = newUid
        lockChannelData.streamType = newUid.streamType
        Logger2.logInfo(
            "LockChannelController",
            "changeChannel - channel: $channel, streamType: $streamType, prev mLockChannelData: ${mLockChannelController.lockData}"
        )

        val lockChannelState = mLockChannelController.lockData.state
        Logger2.logInfo(
            "LiveMgr", "changeChannel - " + channel.toDetailString() + ", group : " + group + ", lockChannelState: " + androidx.recyclerview.widget.StatusLabels.lockChannelStateName(
                lockChannelState
            )
        )
        // A null group throws here, after the lock data has already been updated.
        liveInfo.setLiveInfo(channel, group!!)
        if (hasPip()) {
            val pipChannel: Channel? = pipState.channel
            // Switching to the PiP's own channel takes over the PiP's lock data, lets the
            // controller reset a denied PIN state, and closes the PiP.
            if (channel == pipChannel) {
                mLockChannelController.lockData = LockChannelController.LockChannelData(
                    pipState.lockManager.lockData
                )
                mLockChannelController.resetStateIfPinDenied()
                stopPip()
            } else {
                val currentChannel: Channel? = getRecController().getCurrentChannel()
                // Decide whether the PiP must stop for the new tuner channel
                var z = true
                // The PiP stops only when both channels are tuner channels on different tpIds and
                // no dual-tuner exception applies. Example: with one tuner, tpId 5 in PiP and tpId
                // 7 requested closes the PiP. With a dual tuner it stays unless a tuner recording
                // runs on a third tpId.
                if (channel is TnChannel) {
                    if (channel != pipChannel) {
                        if (pipChannel is TnChannel) {
                            if (pipChannel.tpId() != channel.tpId()) {
                                if (TunerManager.isDualTuner && (currentChannel !is TnChannel
                                            || currentChannel.tpId() == pipChannel.tpId()
                                            || currentChannel.tpId() == channel.tpId())
                                ) {
                                    z = false
                                }
                            } else {
                                z = false
                            }
                        } else {
                            z = false
                        }
                    }
                } else {
                    z = false
                }
                if (z) {
                    stopPip()
                }
            }
        }
        // A new channel starts with a fresh retry budget for handlePlayError.
        retryCount = 0
        for (listener in this.streamListeners) {
            listener.onChannelChanged(channel, liveInfo.currentGroup, oldChannel)
        }
        val player: LivePlayer = this.player!!
        // If the player last zapped this channel, for example while it kept recording, the zapper
        // tries to reconnect that running player. Only a failed or skipped reconnect requests a
        // new URL without delay.
        if (channel == player.lastChannel) {
            val zapper: ChannelZapper = player.zapper
            restored = zapper.connectRunningDataPlayer(zapper.context, false)
        }
        Logger2.logInfo(
            "LiveExoPlayer",
            "restoreLiveIfNeeded - requested channel:" + channel + ", mLastChannel:" + player.lastChannel + ", restored: " + restored
        )
        if (!restored) {
            replayScheduler.requestUrl(channel, 0L)
        }
        }


    /**
     * The group becomes current with no channel selected. A null group throws before anything is
     * logged.
     */
    fun changeGroup(group: Group?) {
        liveInfo.setLiveInfo(null, group!!)
        Logger2.logInfo(
            "LiveMgr",
            "changeGroup - group : " + group.toString() + ", channels size : " + liveInfo.currentGroup!!.channels.size
        )
    }

    /**
     * Clearing first means nothing from the previous live info carries over into the new channel
     * and group.
     */
    fun changeLiveInfo(channel: Channel?, group: Group?) {
        Logger2.logInfo(
            "LiveMgr",
            "changeLiveInfo - " + group!!.describe()
        )
        liveInfo.clearLiveInfo()
        liveInfo.setLiveInfo(channel, group)
    }

    /**
     * The type's code is saved under the last-stream-type preference before the live info is
     * resynced from that type's history.
     */
    fun changeStreamType(streamType: ChannelType) {
        Logger2.logInfo("LiveMgr", "changeStreamType - streamType: $streamType")
        liveInfo.streamType = streamType
        Preferences.setIntPref(streamType.code, "pref_last_stream_type")
        syncLastLiveInfo()
    }

    /**
     * Enables or disables one OTT server by id. An unknown id or a non-OTT server throws
     * IllegalArgumentException before anything changes.
     */
    fun enableOttServer(serverId: Int, enabled: Boolean) {
            Logger2.logInfo("LiveMgr", "enableOttServer - serverId:$serverId - enabled:$enabled")
            val s = getServer(serverId) ?: throw IllegalArgumentException("serverId:$serverId is null. enabled:$enabled")
            if (s !is Server) {
                throw IllegalArgumentException("serverId:$serverId is not ott server. enabled:$enabled")
            }
            s.enabled = enabled
            val streamType = ChannelType.TV
            // Enabling removes the server's TV groups from the favorites and drops matching pinned
            // radio groups. It then resyncs the live info, which may now resolve a channel of this
            // server.
            if (enabled) {
                val favorites = channelMgr.favorites
                val groups = s.getAllGroups(streamType)
                favorites.removeGroups(groups)
                favorites.notifyListeners()
                val favoriteInfo = channelMgr.favoriteInfo
                val matcher = VisibleGroupIdMatcher(serverId)
                favoriteInfo.pinnedRadioGroups.removeIf(PinnedGroupFilter(matcher, favoriteInfo, 0))
                syncLastLiveInfo()
            } else {
                val favorites = channelMgr.favorites
                val changedGroups: ArrayList<FavGroup> = ArrayList()
                // Disabling walks the TV and radio favorites with a matcher for this server and
                // collects the changed groups, whose positions are then updated. It then removes
                // the server's pinned groups and runs the cleaner without deleting favorite rows.
                val matcher = ServerChannelMatcher(serverId)
                favorites.forEachMatchingChannel(streamType, ChannelFilter(matcher), CollectChangedGroupsAction(changedGroups, favorites))
                favorites.forEachMatchingChannel(ChannelType.RADIO, ChannelFilter(matcher), CollectChangedGroupsAction(changedGroups, favorites))
                favorites.updateFavGroupPositions(changedGroups)
                LiveLog.info(
                    "ChannelMgrFav",
                    "hideChannels server - hidden channel size:" + favorites.hiddenChannels.size
                )
                favorites.notifyListeners()
                channelMgr.favoriteInfo.removeMatching(PinnedGroupIdMatcher(serverId))
                dataCleaner.updateServerState(serverId, false)
            }

        }

    /**
     * Logs a miss and returns null. Any exception from the channel manager reaches the caller.
     */
    fun getChannel(uid: Channel.Uid): Channel? {
        val channel: Channel? = channelMgr.getChannel(uid)
        if (channel == null) {
            Logger2.logInfo("LiveMgr", "getChannel - failed to find channel - uid:$uid")
        }
        return channel
    }

    /**
     * Only a PtServer has an EPG mode. Other servers, and an unknown server id, give UNKNOWN.
     */
    fun getServerStatus(channel: Channel): GroupDisplayMode {
        val server = channelMgr.getServer(channel.uid.serverId)
        if (server is PtServer) {
            return server.epgMode
        }
        return GroupDisplayMode.UNKNOWN
    }

    /**
     * Returns the OTT server's offsetTimeMs. A tuner server or unknown id gives 0.
     */
    fun getServerUpdateTime(serverId: Int): Long {
        val server = getServer(serverId)
        if(server is Server)
            return server.offsetTimeMs
        else
            return 0L
    }

    /**
     * Returns the favorite groups for the stream type the live screen currently shows.
     */
    fun getFavoriteGroups(): ArrayList<FavGroup> {
        val streamType = liveInfo.streamType
        return channelMgr.customServer.favoriteManager.getGroupList(streamType)
    }

    /**
     * OTT servers contribute all their TV groups except hidden ones. Other servers contribute
     * whatever their getGroups returns for TV, without a hidden filter.
     */
    fun getAllTvGroups(): ArrayList<Group> {
        val group3s = ArrayList<Group>()
        val ttype = ChannelType.TV
        val list = channelMgr.getServers(true)
        for (server in list) {
            if (server is Server) {
                val ottServer = server
                val temp = ottServer.getAllGroups(ttype)
                for (group in temp) {
                    if (!group.isHidden()) group3s.add(group)
                }
            } else {
                group3s.addAll(server.getGroups(ttype))
            }
        }
        return group3s
    }

    /**
     * The tuner group, when present, comes first, followed by the OTT groups of the type that are
     * not hidden.
     */
    fun getGroupsForStreamType(streamType: ChannelType): ArrayList<Group> {
        val groups = ArrayList<Group>()
        val tvGroup = channelMgr.tunerStore.getGroup(streamType)
        if (tvGroup != null) {
            groups.add(tvGroup)
        }
        val group = channelMgr.ottServers.getGroups(streamType)
        for (group2 in group) {
            if (!group2.isHidden()) groups.add(group2)
        }
        return groups
    }

    /**
     * Resolves each history entry of the current stream type into a channel and group pair,
     * skipping entries whose channel is gone.
     */
    fun getHistoryData(): ArrayList<HistoryData> {
        val historyData: ArrayList<HistoryData> = ArrayList()
        var group: Group?
        val histories = liveInfo.history.historyFor(liveInfo.streamType)
        for (info: HistoryChannelInfo in histories) {
            var channel: Channel?
            try {
                channel = getChannel(info.uid)
            } catch (e: java.lang.IllegalArgumentException) {
                Logger2.logError2("LiveMgr", "getHistoryData - couldn't found channel - info:$info")
                e.printStackTrace()
                liveInfo.history.removeHistory(info)
                liveInfo.publishTvHistory()
                channel = null
            }
            if (channel != null) {
                group = channelMgr.getGroup(info.group)
                // The exception thrown here is caught at once. The effect is a logged stack trace
                // and a fallback to the channel's original group, which may itself be null in the
                // result.
                if (group == null) {
                    try {
                        throw IllegalArgumentException()
                    } catch (e2: IllegalArgumentException) {
                        Logger2.logError2(
                            "LiveMgr",
                            "getHistoryData - couldn't found group - info:$info, channel:$channel"
                        )
                        e2.printStackTrace()
                        group = channelMgr.getGroup(channel.toChannelKey())
                    }
                }
                historyData.add(HistoryData(channel, group))
            }
        }
        return historyData
    }

    /**
     * Returns a new list of the OTT servers only; the tuner server is not included.
     */
    fun getServerList(): ArrayList<BaseServer> {
        val list = java.util.ArrayList<BaseServer>()
        list.addAll(channelMgr.ottServers.servers)
        return list
    }

    fun getServer(serverId: Int): BaseServer? {
        return channelMgr.getServer(serverId)
    }

    fun getTunerServer(): TnServer? {
        return channelMgr.tunerState.groupStore
    }

    /** The scanned tuner server, or null when there is none (getTunerServer). */
    val customServer: TnServer?
        get() = getTunerServer()

    /** Whether the live player is recording; false while there is no player. */
    fun isRecording(): Boolean = player?.recordingController?.isRecording() == true

    fun hasChannels(): Boolean {
        return channelMgr.hasChannels(ChannelType.TV) || channelMgr.hasChannels(ChannelType.RADIO)
    }

    /**
     * True exactly when the current channel is a FavChannel.
     */
    fun isPlayingTunerChannel(): Boolean {
        return liveInfo.currentChannel is FavChannel
    }

    /**
     * Needs a current channel, because of the !!, and reads the PiP channel only when a PiP
     * exists. All conditions must hold for true.
     */
    fun canShowPip(group: Group): Boolean {
        return UserSettings.Companion.ParentalLock.isEnabled() && group is LockableGroup && group.locked && !liveInfo.currentChannel!!
            .isBlocked() && (!hasPip() || !pipState.channel!!.isBlocked())
    }

    /**
     * Removes data that points at channels or servers no longer present: favorites, history,
     * alarms and watchlist items.
     */
    inner class InvalidDataCleaner {

        val watchlistMgr: WatchlistMgr = WatchlistMgr.getInstance()

        /**
         * With true, the server's favorites are walked and a lazy delete-by-server task is queued
         * before listeners are told. In every case the server's history is removed, the live info
         * resynced, an alarm event dispatched and matching watchlist items removed.
         */
        fun updateServerState(serverId: Int, shouldRemoveTunerChannels: Boolean) {
            if (shouldRemoveTunerChannels) {
                val favorites = channelMgr.favorites
                favorites.forEachMatchingChannel(ChannelType.TV, TvServerMatcher(serverId), NoOpGroupChannelAction)
                favorites.forEachMatchingChannel(ChannelType.RADIO, RadioServerMatcher(serverId), NoOpChannelAction)
                LiveDbMgr.enqueue(
                    LiveDbMgr.scope.async(start = CoroutineStart.LAZY) { DeleteFavChannelsTask(serverId).execute() }
                )
                favorites.notifyListeners()
            }

            liveInfo.removeServerHistory(serverId)
            syncLastLiveInfo()
            AlarmScheduler.instance.dispatchEvent(serverId)
            watchlistMgr.removeByHash(serverId)
        }

        fun clearInvalidData() {
            AppHelpers.logDebug("LiveMgr", "clearInvalidDbData")
            val currentTimeMillis = System.currentTimeMillis()
            // Each invalid alarm is deleted and the remaining alarms are rechecked right after
            // that deletion, not once at the end.
            val alarmItems = AlarmScheduler.instance.getAlarmItems()
            for (alarmItem in alarmItems) {
                if (isInvalidChannel(alarmItem.getChannelInfo(), alarmItem.channelUid)) {
                    Logger2.logInfo("LiveMgr", "clearInvalidAlarm - invalid alarm:$alarmItem")
                    val alarmService = AlarmScheduler.instance.service
                    alarmService.deleteAlarmInternal(alarmItem.id)
                    alarmService.checkAlarms()
                }
            }
            val mgr = watchlistMgr
            // The loop runs over a copy, so remove can change the manager's list without
            // disturbing the iteration.
            val mCopyList = ArrayList(mgr.watchlists)
            for (watchlistItem in mCopyList) {
                if (isInvalidChannel(
                        watchlistItem.channelData.uid.toKey(),
                        watchlistItem.channelData.uid
                    )
                ) {
                    Logger2.logInfo(
                        "LiveMgr",
                        "clearInvalidHistory - invalid watchlist:$watchlistItem"
                    )
                    mgr.remove(watchlistItem)
                }
            }
            AppHelpers.logDebug(
                "LiveMgr",
                "clearInvalidDbData - end - " + (System.currentTimeMillis() - currentTimeMillis) + "ms"
            )
        }

        /**
         * A negative server id in the group uid counts as valid, with a warning. Otherwise the
         * channel is invalid when its group is missing or no longer holds the channel.
         */
        fun isInvalidChannel(groupUid: Group.Uid, channelUid: Channel.Uid): Boolean {
            if (groupUid.serverId >= 0) {
                var group: Group? = null
                try {
                    group = channelMgr.getGroup(groupUid)
                } catch (e: Exception) {
                    FirebaseCrashlytics.getInstance().recordException(
                        Throwable(
                            "isInvalidChannel - groupUid:" + groupUid + "channelUid:" + channelUid + ", exception msg:" + e.message + ", trace:" + Arrays.toString(
                                e.stackTrace
                            ), e.cause
                        )
                    )
                }
                return (group == null || group.findChannel(channelUid) == null)
            }
            Logger2.logWarning("LiveMgr", "isInvalidChannel - invalid group uid:$groupUid")
            return false
        }
    }

    /**
     * A Kotlin object is set up on first access, so the manager and its init-block registrations
     * are created when something first asks for the instance.
     */
    object SingletonHolder {
        val instance = LiveManager()
    }

    /** The shared instance under the names Java and Kotlin callers use. */
    class Holder {
        companion object {
            @JvmField
            val INSTANCE: LiveManager = SingletonHolder.instance

            @JvmStatic
            val instance: LiveManager
                get() = SingletonHolder.instance
        }
    }

    /**
     * Gives Java and Kotlin callers the same INSTANCE field and instance getter as Holder,
     * returning the same object.
     */
    class InstanceHolder {
        companion object {
            @JvmField
            val INSTANCE: LiveManager = SingletonHolder.instance

            @JvmStatic
            val instance: LiveManager
                get() = SingletonHolder.instance
        }
    }

    class ServerReplaceListener : ServerListener {
        override fun onChanged() {
            ZapperEvent.instance.stop(null)
        }
    }


    class TunerStateListener : TaskCallback {
        override fun onComplete() {
            TunerManager.instance.clearDb()
        }
    }

    companion object {

        /** The shared instance. */
        val instance: LiveManager
            /**
             * Without the rename, this getter would compile to getInstance() and clash with the
             * getInstance function below.
             */
            @JvmName("instanceValue") get() = SingletonHolder.instance

        @JvmStatic
        fun instance(): LiveManager = SingletonHolder.instance

        @JvmStatic
        fun getInstance(): LiveManager = SingletonHolder.instance

        @JvmStatic
        fun get(): LiveManager = SingletonHolder.instance

        /**
         * Converts scanned tuner channels into TunerChannelData. Example: displayNumber "12-3"
         * gives 12 and 3, "12" gives 12 and 0, empty gives 0 and 0, and "12-3-1" gives 12 and 0. A
         * non-numeric part throws NumberFormatException.
         */
        fun toTunerChannels(tunerChannels: ArrayList<TunerChannel>): ArrayList<TunerChannelData> {
            val list: ArrayList<TunerChannelData> = java.util.ArrayList()
            for (tunerChannel: TunerChannel in tunerChannels) {
                list.add(
                    TunerChannelData(
                        tunerChannel.serviceId.toLong(),
                        if ("SERVICE_TYPE_AUDIO_VIDEO" == tunerChannel.serviceType) ChannelType.TV else ChannelType.RADIO,
                        tunerChannel.originalNetworkId,
                        tunerChannel.tpId,
                        tunerChannel.transportStreamId,
                        tunerChannel.displayName,
                        if (TextUtils.isEmpty(tunerChannel.displayNumber)) 0 else tunerChannel.displayNumber.split(
                            "-"
                        ).toTypedArray()[0].toInt(),
                        if (TextUtils.isEmpty(tunerChannel.displayNumber) || tunerChannel.displayNumber.split(
                                "-"
                            )
                                .toTypedArray().size != 2
                        ) 0 else tunerChannel.displayNumber.split("-")
                            .toTypedArray()[1].toInt(),
                        if ("TYPE_ATSC_T" == tunerChannel.type) 2 else 1,
                        tunerChannel.frequency,
                        tunerChannel.bandwidth,
                        tunerChannel.tpChNum
                    )
                )
            }
            return list
        }


        /**
         * Schedules a replay for a failed main channel and reports the failure to errorListeners
         * with the retry limit, attempt number and interval in seconds.
         */
        fun handlePlayError(
            v: LiveManager,
            e: Exception,
            channel: Channel?
        ) {
            // The fixed path is chosen when the recording controller's current channel is the main
            // channel. It retries every 10 s with maxRetry -1 and never reports a final failure.
            val isLastChannel: Boolean = v.isLastChannel(
                getRecController().getCurrentChannel()
            )
            var maxRetry = -1
            var isRetryFailed = false
            val retryInterval: Int
            if (isLastChannel) {
                Logger2.logInfo(
                    "LiveMgr",
                    "handlePlayError - replay last channel 10 sec later. retry count:" + v.retryCount
                )
                v.replayLastOttChannelDelayed(10000L)
                retryInterval = 10
            } else {
                maxRetry = Preferences.getIntPref(
                    PlayerOptionValues.defaultRetryCount,
                    "pref_settings_player_retry_count"
                )
                retryInterval = Preferences.getIntPref(
                    PlayerOptionValues.defaultRetryInterval, "pref_settings_player_retry_interval"
                )
                // A stored limit of -1 means unlimited retries. Example: limit 3 and interval 5
                // give retries 5 s apart while retryCount is 0, 1 and 2. The fourth error finds
                // retryCount 3 and reports failure without scheduling.
                if (maxRetry > -1 && v.retryCount >= maxRetry) {
                    Logger2.logInfo(
                        "LiveMgr",
                        "handlePlayError - retry count reached $maxRetry. do not retry"
                    )
                    isRetryFailed = true
                } else {
                    Logger2.logInfo(
                        "LiveMgr",
                        "handlePlayError - retry " + retryInterval + " sec later, retry count: " + v.retryCount + "/" + maxRetry
                    )
                    // replayLastOttChannelDelayed reschedules only an available TvChannel, so
                    // another channel type gets no retry even though the counter still rises.
                    v.replayLastOttChannelDelayed(retryInterval * 1000L)
                }
            }

            val playbackListeners: MutableIterator<PlaybackListener> = v.errorListeners.iterator()
            while (playbackListeners.hasNext()) {
                // The attempt number passed is retryCount + 1, read before the counter changes
                // below.
                playbackListeners.next().onPlaybackError(
                    channel,
                    e,
                    maxRetry,
                    v.retryCount + 1,
                    retryInterval,
                    isRetryFailed
                )
            }
            // The counter grows only when a retry was scheduled. After a failure it stays at the
            // limit until changeChannel resets it.
            if (!isRetryFailed) {
                v.retryCount++
            } else if (channel is StkChannel && channel.isChRefreshAvailable) {
                // A portal channel with a direct link that still fails after the retries may hold
                // an outdated link: the live screen offers to refresh the channel list.
                for (listener in v.errorListeners) {
                    listener.onPlayerStateChanged(channel)
                }
            }
        }

        /**
         * Without a player, the stub's getCurrentChannel returns null; every other member keeps
         * the interface's default behaviour.
         */
        fun getLivePlayer(): PlayerControl {
            val player: LivePlayer? = SingletonHolder.instance.player
            if (player != null) {
                return player
            }
            AppHelpers.logDebug("LiveMgr", "getLivePlayer - player not ready")
            return object : PlayerControl {
                override fun getCurrentChannel(): Channel? {
                    return null
                }
            }
        }

        /**
         * Returns the player's ExoPlayback, or, before createPlayer, an empty PlayerEventListener
         * that uses the interface defaults.
         */
        fun getPbController(): PlayerEventListener {
            val player: LivePlayer? = SingletonHolder.instance.player
            return if (player != null) {
                player.exoPlayback
            } else {
                AppHelpers.logDebug("LiveMgr", "getPbController - player not ready")
                object : PlayerEventListener {}
            }
        }

        /**
         * Returns the player itself as its PlaybackHooks, or an empty implementation before
         * createPlayer.
         */
        fun getSportModeController(): PlaybackHooks {
            val player: LivePlayer? = SingletonHolder.instance.player
            return if (player != null) {
                player
            } else {
                AppHelpers.logDebug("LiveMgr", "getSportModeCont - player not ready")
                object : PlaybackHooks {}
            }
        }

        @JvmStatic
        fun getChannelLogoUri(channel: Channel): String? {
            if (channel is TnChannel) {
                val name: String? = channel.name
                val mPiconMap: HashMap<String, String> = PiconManager.piconMap
                if (name != null && !TextUtils.isEmpty(name)) {
                    var lowerCase: String = name.lowercase(Locale.getDefault())
                    if (lowerCase.contains("&")) {
                        lowerCase = Pattern.compile("&").matcher(lowerCase).replaceAll("and")
                    }
                    if (lowerCase.contains("*")) {
                        lowerCase = Pattern.compile("\\*").matcher(lowerCase).replaceAll("star")
                    }
                    if (lowerCase.contains("+")) {
                        lowerCase = Pattern.compile("\\+").matcher(lowerCase).replaceAll("plus")
                    }
                    // After the replacements, every character outside a-z, 0-9 and the listed
                    // extra letters is removed, including spaces.
                    val replaceAll3: String = Pattern.compile(
                        "[^a-z0-9\u0400\u040d\u0410-\u0450\u045d\u0482-\u048f\u04c5-\u04c6\u04c9-\u04ca\u04cd-\u04cf\u04ec-\u04ed\u04f6-\u04f7\u04fa]"
                    ).matcher(lowerCase).replaceAll("")
                    if (mPiconMap.containsKey(replaceAll3)) {
                        return "file://" + StorageUtil.getPiconPath() + "/logos/" + mPiconMap[replaceAll3] + ".png"
                    }
                }
                // A tuner channel with no name, or with no picon key, gets no logo. Other channel
                // types return their label instead.
                return null
            }
            return channel.getLabel()
        }

        /**
         * Returns the player's recording controller, or a listener that keeps the interface
         * defaults when no player exists yet.
         */
        fun getRecController(): LiveEventListener {
            val player: LivePlayer? = SingletonHolder.instance.player
            return if (player != null) {
                player.recordingController
            } else {
                AppHelpers.logDebug("LiveMgr", "getRecController - player not ready")
                object : LiveEventListener {}
            }
        }
    }
}
