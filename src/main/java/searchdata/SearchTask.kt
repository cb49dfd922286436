package searchdata

import android.content.Intent
import android.media.tv.TvContract
import android.net.Uri
import app.live3.LiveManager
import app.prefs2.PrefBackup.Settings2.ParentLockSettings
import channel.group.WatchlistGroup
import channel.model.TvChannel
import epg2.EpgCache
import tv.solvinia.mol3.live.channel.Channel
import tv.solvinia.mol3.search.LocalSearchProvider.SearchResult
import tv.solvinia.mol3.search.SearchIndexInitializer
import java.util.concurrent.Callable

/**
 * One global-search query over the live TV channels, run on [SearchExecutors.executor].
 *
 * Action 2 (switch channel) matches the channel number only; any other action also matches a
 * channel whose name holds the query, in any case. With the adult lock on, blocked channels are
 * left out. A channel listed in several groups counts once; at most [limit] results, in group
 * order.
 */
class SearchTask(
    private val searchIndex: SearchIndexInitializer,
    private val query: String,
    private val limit: Int,
    private val action: Int,
) : Callable<List<SearchResult>> {

    override fun call(): List<SearchResult> {
        val results = ArrayList<SearchResult>()
        if (limit <= 0) return results
        val hideAdult = ParentLockSettings.isAdultGroupLocked()
        val now = System.currentTimeMillis()
        val seen = HashSet<String>()
        for (group in LiveManager.instance.getAllTvGroups()) {
            if (group is WatchlistGroup) continue
            for (channel in group.channels) {
                if (hideAdult && channel.isBlocked()) continue
                if (!matches(channel)) continue
                if (!seen.add(channel.uid.toString())) continue
                results.add(toResult(channel, now))
                if (results.size >= limit) return results
            }
        }
        return results
    }

    private fun matches(channel: Channel): Boolean {
        val text = query.trim()
        if (text.isEmpty()) return false
        if (channel.majorNumberText() == text) return true
        return action != ACTION_SWITCH_CHANNEL && channel.name.contains(text, ignoreCase = true)
    }

    /**
     * The row opens the channel through the deep link the app reads for global search
     * (source=TvSearch, uniqueId = the channel uid). The description and progress come from the
     * programme on air now, when the channel has guide data.
     */
    private fun toResult(channel: Channel, now: Long): SearchResult {
        val result = SearchResult()
        result.channelId = channel.uid.channelId
        result.channelNumber = channel.majorNumberText()
        result.title = channel.name
        result.imageUrl = LiveManager.getChannelLogoUri(channel)
        result.intentAction = Intent.ACTION_VIEW
        result.intentData = Uri.Builder()
            .scheme(LINK_SCHEME)
            .authority(LINK_HOST)
            .appendQueryParameter("source", "TvSearch")
            .appendQueryParameter("uniqueId", channel.uid.toString())
            .build()
            .toString()
        result.contentType = TvContract.Channels.CONTENT_ITEM_TYPE
        result.isLive = true
        val epg = if (channel is TvChannel) EpgCache.EpgAccessor.getCurrentEpg(channel, now) else null
        if (epg != null) {
            result.description = epg.name
            val duration = epg.duration
            if (duration > 0) {
                val elapsed = (now - epg.startTime).coerceIn(0L, duration)
                result.progressPercentage = (elapsed * 100 / duration).toInt()
            }
        }
        return result
    }

    companion object {
        /** The action of a search that asks to switch to a channel by its number. */
        const val ACTION_SWITCH_CHANNEL = 2

        const val LINK_SCHEME = "tvsearch"
        const val LINK_HOST = "channel"
    }
}
