/*
 * Shows search results in a grid backed by the view model's channelItems, next to a preview player
 * bound to the overlay player's live player. A UrlRequester started in onCreateView delivers
 * stream URLs to playbackListener. The listener zaps the preview only while the fragment is
 * started, and only for the channel currently in quaveBex. onStart re-requests the URL for
 * quaveBex, and onStop and onDestroyView stop the overlay player. The listener is removed in
 * onDestroyView.
 */
package app.sports.matches

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.listeners.MultiActionListener
import app.live2.LiveViewMode
import app.live3.LiveManager
import app.live3.UrlRequester
import app.screen.Logger2
import app.sports2.BaseGridFragment
import tv.solvinia.mol3.live.channel.Channel
import tv.solvinia.mol3.live.channel.TnChannel
import tv.solvinia.mol3.live.player.ExoPlayerView
import tv.solvinia.mol3.real3.R

class ChannelSearchedFragment : BaseGridFragment() {
    val zapperController = UrlRequester("ChannelSearchedFragment", LiveViewMode.GAME_DAY)
    private lateinit var playerView: ExoPlayerView

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_channel_searched, container, false)
        rootGridView = view.findViewById(R.id.searched_channel_grid_view)
        rootGridView.apply {
            // Grid clicks go to one MultiActionListener that holds both this fragment and the
            // adapter.
            adapter = LiveChannelListAdapter(viewModel.channelItems).apply {
                clickListener = MultiActionListener(
                    actionId = 16,
                    first = this@ChannelSearchedFragment,
                    second = this
                )
            }
        }
        playerView = view.findViewById(R.id.live_tv_view_channel_searched)
        playerView.setupPlayerView()
        // The view is bound to the same livePlayer that zap() later drives from onUrl.
        playerView.setPlayer(viewModel.overlayPlayer.zapper.livePlayer)
        // The listener is registered before start(), and onDestroyView removes it again.
        zapperController.addListener(playbackListener)
        zapperController.start()
        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The preview stops before the listener is detached.
        viewModel.overlayPlayer.stop()
        zapperController.removeListener(playbackListener)
    }

    override fun onStart() {
        super.onStart()
        playerView.visibility = View.VISIBLE
        // started is set before requestUrl so that onUrl accepts the reply.
        started = true
        // This class never assigns quaveBex; if it is null nothing is requested.
        quaveBex?.let { channel ->
            zapperController.requestUrl(channel, DEFAULT_REQUEST.toLong())
        }
    }

    override fun onStop() {
        super.onStop()
        // Clearing started first makes any URL that arrives after stop be ignored.
        started = false
        viewModel.overlayPlayer.stop()
        // INVISIBLE hides the player but keeps its layout space.
        playerView.visibility = View.INVISIBLE
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        rootGridView.requestFocus()
    }

    var quaveBex: Channel? = null
    private var started = false
    private val playbackListener: UrlRequester.UrlRequestListener = object : UrlRequester.UrlRequestListener {
        override fun onUrl(channel: Channel, url: String) {
            // A URL for any channel other than the current quaveBex is dropped, so a late
            // reply cannot replace a newer preview; a URL arriving while stopped is dropped too.
            if (started && quaveBex == channel) {
                viewModel.overlayPlayer.run {
                    Logger2.logInfo("PreviewPlayer", "start - $channel")
                    // The server is looked up by channel.uid.serverId and asserted non-null with
                    // !!, so a channel whose server getServer cannot find throws here.
                    zapper.zap(
                        0,
                        if (channel is TnChannel) 1 else 0,
                        channel.name,
                        url,
                        channel.uid.toString(),
                        LiveManager.InstanceHolder.instance.getServer(channel.uid.serverId)!!.getUserAgent()
                    )
                }
            }
        }

        override fun onReady(channel: Channel?) {}
    }

    companion object {
        /**
         * Passed to requestUrl as a Long in onStart.
         */
        const val DEFAULT_REQUEST: Int = 0
    }
}
