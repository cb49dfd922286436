/*
 * Bundles the bodies of several kinds of posted work into one Runnable. run picks one of ten
 * branches by opcode and casts target and argument to the types that branch expects, so a pair
 * that does not match the opcode throws ClassCastException. Opcode 0 writes live group rows in a
 * database transaction. Opcodes 1 and 2 hand work to the HLS playlist tracker and the error
 * handling policy, 3 to 8 forward recording and player events through a ChannelZapper, and any
 * other value reports a critical codec case.
 */
package app.vod.filter

import android.net.Uri
import com.google.android.exoplayer2.ExoPlaybackException
import com.google.android.exoplayer2.PlaybackException
import com.google.android.exoplayer2.PlaybackParameters
import app.channel.groups.GroupUpdateDao
import app.channel.groups.LiveGroupStore
import app.channel.groups.LiveGroupUpdateEntity
import kotlin.jvm.internal.Ref
import app.playback.ExoTrackUtil
import app.playback.FrameRateSource.LivePlayerListener
import app.playback.FrameRateSource.LivePlayerAudioListener as LiveZapperListener
import app.screen.Logger2
import tv.solvinia.mytvonline.exolib.source.SolviniaHlsPlaylistTracker
import tv.solvinia.mytvonline.exolib.upstream.SolviniaErrorHandlingPolicy
import tv.solvinia.mytvonline.exolib.util.CommonFuture
import tv.solvinia.mytvonline.live.zapper.ChannelZapper
import tv.solvinia.mytvonline.live.zapper.ChannelZapper.BgPlayerListener
import tv.solvinia.mytvonline.live.zapper.ChannelZapper.CriticalCodecPredicate
import tv.solvinia.mytvonline.live.zapper.ChannelZapper.MediaLoaderListener
import tv.solvinia.mytvonline.live.zapper.ChannelZapper.PlayerListenerImpl
import tv.solvinia.mytvonline.live.zapper.ChannelZapper.ZapTask

// Runs one of several posted actions, chosen by opcode.
class TaskRunnable(val opcode: Int, val target: Any?, val argument: Any?) : Runnable {

    override fun run() {
        when (opcode) {
            0 -> {
                val groupStore = this.target as LiveGroupStore
                // Reading element at run time means the task inserts whatever list the ref holds
                // then, not the list it held when the task was built.
                val itemList = this.argument as Ref.ObjectRef<List<LiveGroupUpdateEntity>>
                val element = itemList.element
                // The same target must also be a GroupUpdateDao, whose database and insert adapter
                // do the write.
                val groupUpdateDao = groupStore as GroupUpdateDao
                // endTransaction() is in finally, so it runs even if the insert throws; setTransactionSuccessful() runs only after
                // f(element) returns.
                groupUpdateDao.__db.assertNotSuspendingTransaction()
                groupUpdateDao.__db.beginTransaction()
                try {
                    // The returned row ids are discarded.
                    groupUpdateDao.insertAdapter.insertAndReturnIdsList(element)
                    groupUpdateDao.__db.setTransactionSuccessful()
                } finally {
                    groupUpdateDao.__db.endTransaction()
                }
            }
            1 -> SolviniaHlsPlaylistTracker.MediaPlaylistBundle.loadPlaylist(
                this.target as SolviniaHlsPlaylistTracker.MediaPlaylistBundle,
                this.argument as Uri
            )
            2 -> SolviniaErrorHandlingPolicy.putBufferedDuration(
                this.target as SolviniaErrorHandlingPolicy,
                this.argument as CommonFuture<Long>
            )
            3 -> {
                val zapper = this.target as ChannelZapper
                val url = this.argument as String
                zapper.zapperCallback.onStopRecordRequested(url)
            }
            // Opcodes 4 and 7 both end in onPlayerError. Opcode 4 comes from PlayerListenerImpl
            // with a PlaybackException, and 7 comes from MediaLoaderListener with an
            // ExoPlaybackException.
            4 -> {
                val listener = this.target as PlayerListenerImpl
                val error = this.argument as PlaybackException
                (listener.zapper.playerListenerTarget as LivePlayerListener).onPlayerError(error)
            }
            5 -> {
                val listener = this.target as PlayerListenerImpl
                val parameters = this.argument as PlaybackParameters
                val livePlayerListener = listener.zapper.playerListenerTarget as LivePlayerListener
                Logger2.logInfo(
                    "LiveExoPlayer",
                    "onPlaybackParametersChanged - speed : ${parameters.speed}"
                )
                val speed = parameters.speed
                val frameRateSource = livePlayerListener.frameRateSource
                // A pending track choice is applied only once playback is back at normal speed
                // 1.0. At that speed the pending item is cleared either way.
                if (speed == 1.0f) {
                    val pendingTrackItem = frameRateSource.pendingTrackItem
                    if (pendingTrackItem != null) {
                        ExoTrackUtil.applyTrackItem(frameRateSource.trackSelector, pendingTrackItem)
                    }
                    frameRateSource.pendingTrackItem = null
                }
                // While a fast seek task exists, speed changes are neither reported nor used to
                // resume playback. Otherwise a speed such as 0.5 also sets play-when-ready, while
                // 0, 1.0 or 2.0 only report the new speed.
                if (frameRateSource.exoPlayback.fastSeekTask == null) {
                    val speed2 = parameters.speed
                    if (speed2 < 1.0f && speed2 > 0.0f) {
                        frameRateSource.zapper.livePlayer.setPlayWhenReady(true)
                    }
                    frameRateSource.exoPlayback.notifySpeedChanged(parameters.speed)
                }
            }
            6 -> {
                val loaderListener = this.target as MediaLoaderListener
                val url = this.argument as String
                // The media loader path and the background player path both call onErrorRecording,
                // but they pass different numeric arguments and flag values.
                loaderListener.zapper.zapperCallback.onErrorRecording(url, 1, 5, false)
            }
            7 -> {
                val loaderListener = this.target as MediaLoaderListener
                val error = this.argument as ExoPlaybackException
                (loaderListener.zapper.playerListenerTarget as LivePlayerListener).onPlayerError(error)
            }
            8 -> {
                val bgPlayerListener = this.target as BgPlayerListener
                val url = this.argument as String
                bgPlayerListener.zapper.zapperCallback.onErrorRecording(url, 1, 3, true)
            }
            else -> {
                // Every opcode outside 0 to 8 reaches this branch, negative values included.
                val predicate = this.target as CriticalCodecPredicate
                val task = this.argument as ZapTask
                val zapperListener = predicate.zapper.zapperListenerTarget as LiveZapperListener
                zapperListener.onCriticalDalvaTro(task.uid)
            }
        }
    }
}
