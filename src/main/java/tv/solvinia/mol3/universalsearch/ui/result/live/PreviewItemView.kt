/*
 * Adds live video preview to a programme row. When a UrlRequester reports a stream URL,
 * handlePlayer creates a PipPlayerManager session, attaches its player to exoPlayerView, zaps to
 * the channel, stores the session on the server registry and notifies the registry's listeners.
 * When playback reports a stop, handlePreviewStopped stops the requester, unregisters
 * previewStopListener, hides the view and frees the preview tuner slot. showPreview switches the
 * view and its shutter listener on and off as a pair.
 */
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

import app.zapper.tasks.PipPlayerManager

import app.tuner.TunerManager

import tv.solvinia.mol3.alarm.schedule.ProgramItemView
import tv.solvinia.mol3.live.channel.Channel
import tv.solvinia.mol3.live.channel.TnChannel

abstract class PreviewItemView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0

) : ProgramItemView(context, attrs, defStyleAttr) {
    /**
     * It is assigned from outside this class, and handlePreviewStopped only touches it when it is
     * non-null.
     */
    var urlRequester: UrlRequester? = null

    val previewStopListener = object : PreviewPlayer.PreviewStopListener {
        override fun onReleased() {
        }

        override fun onStopped() {
            handlePreviewStopped()
        }
    }

    val urlRequestListener = object : UrlRequester.UrlRequestListener {
        override fun onReady(channel: Channel) {
        }

        override fun onUrl(channel: Channel, url: String) {
            handlePlayer(context, channel, url)
        }
    }

    private val shutterListener = PreviewShutterListener(this)

    private fun handlePreviewStopped() {
        AppHelpers.logDebug("ProgramItemView", "handlePreviewStopped")

        // Removing urlRequestListener before stop means no URL delivered after this point reaches
        // handlePlayer.
        urlRequester?.let {
            it.removeListener(urlRequestListener)
            it.stop()
        }

        LiveManager.instance().serverRegistry.listeners.remove(previewStopListener)
        showPreview(false)

        AppHelpers.logDebug("TunerMgr", "stopPreview")
        // The PREVIEW slot is released only after the view is hidden and every listener is
        // detached.
        TunerManager.slots.removeSlot(LiveViewMode.PREVIEW)
    }

    private fun handlePlayer(context: Context, channel: Channel, url: String) {
        val previewPlayer = LiveManager.instance().serverRegistry
        val exoPlayerView = exoPlayerView
        AppHelpers.logDebug("PreviewPlayer", "start - $channel")
        val session = PipPlayerManager(context)
        exoPlayerView.player = session.player
        val uid = channel.uid
        // radio and tuner channels are flagged as 1, others as 0
        session.zap(
            if (uid.streamType == ChannelType.RADIO) 1 else 0,
            if (channel is TnChannel) 1 else 0,
            channel.name,
            url,
            uid.toString(),
        )
        // The registry's currentSession is replaced with the new session before its listeners are
        // told.
        previewPlayer.currentSession = session
        // Each registered listener receives onReleased; for previewStopListener that call does
        // nothing, and only onStopped triggers teardown.
        for (listener in previewPlayer.listeners) {
            listener.onReleased()
        }
    }

    /**
     * Passing true sets up, shows and resumes the view and adds the shutter listener; passing
     * false removes that listener, hides the view and pauses it.
     */
    fun showPreview(visible: Boolean) {
        if (visible) {
            exoPlayerView.setupPlayerView()
            exoPlayerView.visibility = View.VISIBLE
            exoPlayerView.onResume()
            exoPlayerView.addShutterListener(shutterListener)

        } else {
            exoPlayerView.shutterListeners.remove(shutterListener)
            exoPlayerView.visibility = View.GONE
            exoPlayerView.onPause()
        }
    }


    }
