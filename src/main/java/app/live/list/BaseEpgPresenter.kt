/*
 * Base for channel-row presenters that keep a row's EPG current while it is bound. A subclass
 * records the bound channel in currentChannel and registers dbListener with EpgCache. When the
 * cache reports an update for that channel's uid, refreshChannelEpg runs on the main thread.
 * Unbinding detaches the listener, asks for a short EPG update for catch-up channels, forgets the
 * channel and cancels any pending refresh.
 */
package app.live.list

import android.os.Handler
import android.os.Looper
import android.view.ViewGroup
import androidx.leanback.widget.Presenter
import channel.model.CatchupChannel
import epg.EpgFetchCallback
import epg2.EpgCache
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import tv.solvinia.mol3.live.channel.Channel

abstract class BaseEpgPresenter(
    parent: ViewGroup,
): BasePresenter(parent) {

    private val mainHandler: Handler = Handler(Looper.getMainLooper())

    /**
     * Coroutines launched here run on the main thread, so refreshChannelEpg can touch views.
     */
    private val scope: CoroutineScope = CoroutineScope(Dispatchers.Main)

    /**
     * Each callback overwrites this, so only the latest launched refresh is the one cancelled on
     * unbind.
     */
    private var refreshJob: Job? = null

    protected var currentChannel: Channel? = null

    // Refreshes the bound channel's EPG when its data changes in the database
    protected val dbListener = object : EpgFetchCallback {
        override fun onChannelUpdated(uid: Channel.Uid?, requestedDate: String) {
            refreshJob = scope.launch {
                currentChannel?.also {
                    // The uid check runs inside the coroutine, so a channel rebound before it runs
                    // is compared, not the old one.
                    if (uid == it.uid) {
                        refreshChannelEpg(it)
                    }
                }
            }
        }
    }

    protected abstract fun resolveChannel(item: Any): Channel?

    protected abstract fun refreshChannelEpg(channel: Channel)

    override fun onUnbindViewHolder(viewHolder: Presenter.ViewHolder) {
        // Detaching first stops new refreshes from being launched while the row is torn down.
        EpgCache.cache.removeListener(dbListener)

        currentChannel?.also {
            if (it is CatchupChannel) {
                EpgCache.cache.requestShortEpgUpdate(it)
            }
            currentChannel = null
        }
        refreshJob?.cancel()
    }
}
