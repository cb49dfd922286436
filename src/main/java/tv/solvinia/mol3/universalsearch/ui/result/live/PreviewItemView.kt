package tv.solvinia.mol3.universalsearch.ui.result.live

import android.content.Context
import android.util.AttributeSet
import android.view.View

import app.util.AppHelpers

import app.live2.ChannelType
import app.live2.LiveViewMode

import app.livesearch.PreviewShutterListener

import app.live3.LiveManager
import app.live3.UrlRequester

import app.playback.PreviewPlayer

import player.PlayerSession

import app.tuner.TunerManager

import tv.solvinia.mol3.alarm.schedule.ProgramItemView
import tv.solvinia.mol3.live.channel.Channel
import tv.solvinia.mol3.live.channel.TnChannel

/**
 * Base for search result rows that can play a channel preview in their player view.
 */
abstract class PreviewItemView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0

) : ProgramItemView(context, attrs, defStyleAttr) {
    var urlRequester: UrlRequester? = null

    /**
     * onReleased is ignored; only a stop tears the preview down.
     */
    private val previewStopListener = object : PreviewPlayer.PreviewStopListener {
        override fun onReleased() {
        }

        override fun onStopped() {
            handlePreviewStopped()
        }
    }

    private val urlRequestListener = object : UrlRequester.UrlRequestListener {
        override fun onReady(channel: Channel) {
        }

        override fun onUrl(channel: Channel, url: String) {
            handlePlayer(context, channel, url)
        }
    }

    private val shutterListener = PreviewShutterListener(this)

    /**
     * The URL listener is removed before the requester stops, so a late URL cannot start
     * handlePlayer again.
     */
    private fun handlePreviewStopped() {
        AppHelpers.logD("ProgramItemView", "handlePreviewStopped")

        urlRequester?.let {
            it.removeListener(urlRequestListener)
            it.stop()
        }

        LiveManager.instance().serverRegistry.listeners.remove(previewStopListener)
        showPreview(false)

        AppHelpers.logD("TunerMgr", "stopPreview")
        // The preview tuner is released last, after the player view is hidden.
        TunerManager.tunerAllocator.release(LiveViewMode.PREVIEW)
    }

    /**
     * Each URL gets a new PlayerSession, which is set as the registry's current session before
     * every listener's onReleased runs.
     */
    private fun handlePlayer(context: Context, channel: Channel, url: String) {
        val previewPlayer = LiveManager.instance().serverRegistry
        val exoPlayerView = getExoPlayerView()
        AppHelpers.logD("PreviewPlayer", "start - $channel")
        val session = PlayerSession(context)
        exoPlayerView.player = session.player
        val uid = channel.uid
        // radio and tuner channels are flagged as 1, others as 0
        session.play(
            if (uid.type == ChannelType.RADIO) 1 else 0,
            if (channel is TnChannel) 1 else 0,
            channel.name,
            url,
            uid.toString(),
        )
        previewPlayer.currentSession = session
        for (listener in previewPlayer.listeners) {
            listener.onReleased()
        }
    }

    /**
     * Hiding unregisters shutterListener before pausing the view; showing resumes the view before
     * registering it.
     */
    fun showPreview(visible: Boolean) {
        if (visible) {
            getExoPlayerView().f()
            getExoPlayerView().visibility = View.VISIBLE
            getExoPlayerView().onResume()
            getExoPlayerView().g(shutterListener)

        } else {
            getExoPlayerView().h.remove(shutterListener)
            getExoPlayerView().visibility = View.GONE
            getExoPlayerView().onPause()
        }
    }


    }
