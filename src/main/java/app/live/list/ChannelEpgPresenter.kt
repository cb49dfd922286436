/*
 * Loads the first EPG entry for a bound TV or radio row through a TvEpgReader. The row's view is
 * passed into the read callback. EpgReadCallback decides whether to show that entry or a blank,
 * and may ask EpgCache to refresh. When BaseEpgPresenter's listener sees fresh data it reloads
 * through refreshChannelEpg. Unbinding runs the base teardown, cancels the pending read and resets
 * the view.
 */
package app.live.list

import android.util.Log
import android.view.ViewGroup
import androidx.leanback.widget.Presenter
import app.live3.LiveManager
import channel.model.CatchupChannel
import channel.model.FavChannel
import channel.model.StkChannel
import epg.EpgReader
import epg.TvEpgReader
import epg2.EpgCache
import tv.solvinia.mol3.live.adapter.ChannelListItemView
import tv.solvinia.mol3.live.channel.Channel
import tv.solvinia.mol3.live.epg.Epg

abstract class ChannelEpgPresenter(
    parent: ViewGroup,
): BaseEpgPresenter(parent) {

    private var epgLoader: TvEpgReader? = null

    override fun onBindViewHolder(viewHolder: Presenter.ViewHolder, item: Any) {
        EpgCache.cache.addListener(dbListener)

        val channel = resolveChannel(item)
        currentChannel = channel
        // currentChannel is assigned before this check, so a null channel is stored and then
        // IllegalArgumentException is thrown.
        requireNotNull(channel)
        // TV and radio rows load their channel's EPG here. Favourite placeholders are bound with
        // null instead of being read.
        if (channel.isTv || channel.isRadio) {
            val view = viewHolder.view as ChannelListItemView
            if (channel is FavChannel) {
                view.bindEpg(null)
            } else {
                loadEpg(channel, view)
            }
        }
    }

    /**
     * The base teardown runs first, so no new refresh can restart a read after cancelRead.
     */
    final override fun onUnbindViewHolder(viewHolder: Presenter.ViewHolder) {
        super.onUnbindViewHolder(viewHolder)

        epgLoader?.cancelRead()

        (viewHolder.view as ChannelListItemView).run {
            onUnbind()
        }
    }

    final override fun refreshChannelEpg(channel: Channel) {
        loadEpg(channel, viewHolder.view as ChannelListItemView)
    }

    private fun loadEpg(channel: Channel, view: ChannelListItemView) {
        // Each load replaces epgLoader, so only the most recent read can be cancelled on unbind.
        epgLoader = TvEpgReader("LiveEpgPresenter", EpgReadCallback(view), false, false).also {
            with(EpgReader) {
                // The read is timed against the last server update time for the channel's own
                // server.
                readWithDefaultDelay(it, "LiveEpgPresenter", channel, 1, LiveManager.instance.getServerUpdateTime(serverId = channel.uid.serverId))
            }
        }
    }

    private class EpgReadCallback(
        val view: ChannelListItemView,
    ) : EpgReader.EpgReadListener {

        override fun onEpgRead(channel: Channel, epgList: List<Epg>, requestedTimeMs: Long, offsetTimeMs: Long, isEpgAllWaiting: Boolean) {
            Log.d(
                "LiveEpgPresenter",
                "onRead - $channel, epg size:${epgList.size}, requestedTimeMs:$requestedTimeMs, offsetTimeMs:$offsetTimeMs, isEpgAllWaiting:$isEpgAllWaiting"
            )

            val isServerActive = LiveManager.instance.getServerStatus(channel = channel).isSimpleOnly

            // Shows the entry when there is one. An empty list is shown as null only in two cases:
            // a simple-only catch-up channel whose simple EPG was already requested, or a channel
            // on a server that is not simple-only when not all data is still pending.
            if (epgList.size >= 1
                || isServerActive && channel is CatchupChannel && EpgCache.cache.isSimpleEpgRequested(channel, requestedTimeMs, offsetTimeMs)
                || !isServerActive && !isEpgAllWaiting
            ) {
                view.bindEpg(if (epgList.isNotEmpty()) epgList.first() else null)
            }

            // An empty result on a catch-up channel triggers a refresh: a simple refresh from now
            // with the same offset if simple-only, otherwise a short refresh for StkChannel only.
            if (epgList.size < 1 && channel is CatchupChannel) {
                if (isServerActive) {
                    EpgCache.cache.requestSimpleEpgRefresh(channel.uid, System.currentTimeMillis(), offsetTimeMs, 0, 0)
                } else {
                    when (channel) {
                        is StkChannel -> EpgCache.cache.requestShortEpgRefresh(channel.uid)
                    }
                }
            }
        }
    }
}
