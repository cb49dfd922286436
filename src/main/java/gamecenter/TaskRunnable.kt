/*
 * Runs one of several small deferred actions, chosen by kind, against the object passed as target.
 * Some kinds do UI work: restarting the alarm screen or refocusing a grid. One kind replaces a
 * live history row in the database. The rest reach through a ChannelZapper piece to its player
 * listener and forward playback events such as first frame, audio-only source and end of playback
 * to the live manager. Callers must pair each kind with the matching target type, because run
 * casts target unchecked.
 */
package gamecenter

import applog.AppLog
import com.google.android.exoplayer2.PlaybackParameters
import com.google.android.exoplayer2.extractor.StatusStrings
import debuglog.DebugLog
import player.LivePlayer as FrameRateSource
import app.live3.ZapperEventDispatcher
import livedb.HistoryDao
import app.sports.matches.BroadCasterSearchFragment
import app.playback.PlayerCallbacks
import app.player2.StreamRedirector
import app.sports.tour.CompetitionFragment
import tv.solvinia.mol3.sports.gamecenter.SportsAlarmActivity
import tv.solvinia.molprovider.module.db.MolProvider
import tv.solvinia.molprovider.module.db.live.history.LiveHistoryEntity
import tv.solvinia.mytvonline.live.zapper.ChannelZapper
import tv.solvinia.mytvonline.live.zapper.DecodingLiveCheck
import tv.solvinia.mytvonline.live.zapper.ZapperCallback

class TaskRunnable(
    val target: Any,
    val kind: Int
) : Runnable {

    override fun run() {
        // Kinds 0 to 10 each map to one target type; any other value, not just 11, is treated as a
        // ZapperRefreshHolder, and a mismatched target throws ClassCastException.
        when (kind) {
            0 -> handleRestart(target as SportsAlarmActivity)
            1 -> handleRefresh(target as CompetitionFragment)
            2 -> handleRefresh(target as BroadCasterSearchFragment)
            3 -> handleFailure(target as StreamRedirector.RedirectCallback)
            4 -> handleInsert(target as LiveHistoryEntity)
            5 -> handleEventsReceived(target as ZapperCallback)
            6 -> handleFirstFrame(target as ChannelZapper.VideoListenerImpl)
            7 -> handlePlayerReady(target as ChannelZapper.PlayerListenerImpl)
            8 -> handlePlaying(target as DecodingLiveCheck)
            9 -> handlePlaybackSpeed(target as ChannelZapper.PlayerWrapper)
            10 -> handleEnded(target as ChannelZapper.PlaybackEventHolder)
            else -> handleRefresh(target as ChannelZapper.ZapperRefreshHolder)
        }
    }

    private fun handleRestart(activity: SportsAlarmActivity) {
        AppLog.logInfo("SportsAlarmActivity", "mRestartRunnable run - mNotifyState:" + StatusStrings.stateName(activity.notifyState))
        // Relaunches the activity with its own intent only when notifyState is 1; any other state
        // just logs.
        if (activity.notifyState == 1) {
            activity.startActivity(activity.intent)
        }
    }

    private fun handleRefresh(fragment: CompetitionFragment) {
        fragment.rootGridView.requestFocus()
    }

    private fun handleRefresh(fragment: BroadCasterSearchFragment) {
        fragment.rootGridView.requestFocus()
    }

    private fun handleFailure(callback: StreamRedirector.RedirectCallback) {
        callback.onFailure()
    }

    private fun handleInsert(entity: LiveHistoryEntity) {
        // Deleting any row with the same server, channel type, stream and tuner keys first means
        // the insert below replaces that entry instead of adding a second one; trimPerServer also
        // runs before the insert, so the new row is not part of what it trims.
        MolProvider.ProviderAccessor.getLiveDb().historyDao().deleteByKey(
            entity.serverId,
            entity.channelType,
            entity.streamId,
            entity.tunerNetId,
            entity.tunerTpId,
            entity.tunerTsId
        )
        MolProvider.ProviderAccessor.getLiveDb().historyDao().trimPerServer(entity.serverId, entity.channelType)
        // The cast gives access to database and insertAdapter for a manual transaction.
        val dao: HistoryDao = MolProvider.ProviderAccessor.getLiveDb().historyDao() as HistoryDao
        val db = dao.database
        // Room throws here if called inside a suspending transaction, before a blocking one is
        // opened.
        db.assertNotSuspendingTransaction()
        db.beginTransaction()
        try {
            dao.insertAdapter.insertAndReturnId(entity)
            db.setTransactionSuccessful()
        } finally {
            db.endTransaction()
        }
    }

    /**
     * Logs an audio-only source and tells every error listener of the live manager that playback
     * stopped; nothing is dispatched when callbacks is null.
     */
    private fun handleEventsReceived(callback: ZapperCallback) {
        val listener: FrameRateSource.LivePlayerAudioListener =
            (callback.zapper.zapperListenerTarget as FrameRateSource.LivePlayerAudioListener)
        AppLog.logInfo("LiveExoPlayer", "onAudioOnlySource")
        val zapper: ZapperEventDispatcher? = listener.frameRateSource.callbacks
        if (zapper != null) {
            for (courier in zapper.liveManager.errorListeners) {
                courier.onPlaybackStop()
            }
        }
    }

    /**
     * Same route as handleEventsReceived, but forwarding onRenderedFirstFrame.
     */
    private fun handleFirstFrame(holder: ChannelZapper.VideoListenerImpl) {
        val listener: FrameRateSource.LivePlayerAudioListener =
            (holder.zapper.zapperListenerTarget as FrameRateSource.LivePlayerAudioListener)
        DebugLog.logDebug("LiveExoPlayer", "onRenderedFirstFrame")
        val zapper: ZapperEventDispatcher? = listener.frameRateSource.callbacks
        if (zapper != null) {
            for (courier in zapper.liveManager.errorListeners) {
                courier.onRenderedFirstFrame()
            }
        }
    }

    /**
     * Only logs the source's name; no state changes.
     */
    private fun handlePlayerReady(listener: ChannelZapper.PlayerListenerImpl) {
        val listener2: FrameRateSource.LivePlayerListener =
            (listener.zapper.playerListenerTarget as FrameRateSource.LivePlayerListener)
        AppLog.logInfo("LiveExoPlayer", "onPlayerReady - " + listener2.frameRateSource.name)
    }

    /**
     * Unlike the other zapper handlers, this one changes listener state rather than logging or
     * dispatching.
     */
    private fun handlePlaying(checker: DecodingLiveCheck) {
        val listener: FrameRateSource.LivePlayerListener =
            (checker.zapper.playerListenerTarget as FrameRateSource.LivePlayerListener)
        listener.setPlaying(true)
    }

    private fun handlePlaybackSpeed(wrapper: ChannelZapper.PlayerWrapper) {
        // PlaybackParameters(1f, 1f) sets normal speed and unchanged pitch, undoing any earlier
        // rate change.
        val speedParams: PlaybackParameters = PlaybackParameters(1.0f, 1.0f)
        wrapper.player.setPlaybackParameters(speedParams)
    }

    private fun handleEnded(holder: ChannelZapper.PlaybackEventHolder) {
        val listener: FrameRateSource.LivePlayerListener =
            (holder.zapper.playerListenerTarget as FrameRateSource.LivePlayerListener)
        AppLog.logInfo("LiveExoPlayer", "onPlayerEnded")
        val source: FrameRateSource = listener.frameRateSource
        // Cleared even when callbacks is null, and before handlePlayerEnded runs.
        source.player = null
        val zapper: ZapperEventDispatcher? = source.callbacks
        if (zapper != null) {
            zapper.liveManager.handlePlayerEnded()
        }
    }

    private fun handleRefresh(holder: ChannelZapper.ZapperRefreshHolder) {
        // Forwards to the zapper callback's onPlaybackPositionChanged without any checks.
        holder.zapper.zapperCallback.onPlaybackPositionChanged()
    }
}
