/*
 * Searches every non-watchlist TV group for channels whose space-free name contains the query,
 * after first trying to strip one country name or country code from it. Matches are appended to
 * the caller's channels list, which search() fills in place. An empty result is cached under the
 * raw query, the back stack is popped and a not-found toast is shown. Otherwise the matches are
 * optionally narrowed, cached, handed to the fragment's view model, and the results fragment is
 * pushed. The fragment's selectedIndex doubles as a counter that yields with a 30 ms pause each
 * time it reaches 50.
 */
package app.sports.matches

import android.widget.Toast
import app.live3.LiveManager
import channel.group.WatchlistGroup
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import java.util.Locale
import tv.solvinia.mol3.live.channel.Channel
import tv.solvinia.mol3.real3.R

class ChannelSearchTask(
    private val query: String,
    private val channels: ArrayList<Channel>,
    private val searchFragment: BroadCasterSearchFragment,
    private val includeLive: Boolean
) {
    /**
     * Must run in a coroutine because of delay(), and it reads and writes state on searchFragment
     * during the scan.
     */
    suspend fun search() {
        // input 매칭되는 채널만 필터해서 전달.
        val contains1 = { country: String -> country.isNotEmpty() && query.contains(country) }
        // GB is searched as UK. A code counts at the start or end only when the query is longer
        // than the code and the neighbouring character passes isWhitespace, or anywhere between spaces.
        val contains2 = { countryCode: String ->
            var code = countryCode
            if (code == "GB") {
                code = code.replace("GB", "UK")
            }
            code.isNotEmpty() &&
                    (
                            (query.length > code.length && query.startsWith(code) && query[code.length].isWhitespace()) ||
                                    (query.length > code.length && query.endsWith(code) && query[query.lastIndex - code.length].isWhitespace()) ||
                                    query.contains(" $code ")
                            )
        }

        var matchQuery = query
        // Takes the first available locale that matches by name or code; displayCountry is given
        // in the device's default language. Example: "BBC UK" matches GB through contains2,
        // because "UK" ends the query and query[3] is a space.
        val country: Locale? = Locale.getAvailableLocales().find { contains1(it.displayCountry) || contains2(it.country) }
        country?.run {
            if (contains1(displayCountry)) {
                // removeSuffix strips the name only when it ends the query; a name found in the
                // middle leaves matchQuery unchanged.
                matchQuery = matchQuery.removeSuffix(country.displayCountry)
            } else {
                var code = country.country
                if (code == "GB") {
                    code = code.replace("GB", "UK")
                }
                // A leading code is cut off, for example "UK BBC" becomes " BBC". A code matched
                // only between spaces is neither prefix nor suffix, so removeSuffix leaves the
                // query as it is.
                matchQuery = if (matchQuery.startsWith(code)) matchQuery.substringAfter(code, matchQuery) else matchQuery.removeSuffix(code)
            }
        }
        // Spaces are dropped on both sides of the comparison, so "BBC " becomes "BBC" and can
        // match "B B C One".
        val finalQuery: String = matchQuery.replace(" ", "")

        val tvGroups = LiveManager.InstanceHolder.instance.getAllTvGroups()
        for (group in tvGroups) {
            // Watchlist groups are skipped entirely. A channel found in several other groups is
            // added once per group.
            if (group is WatchlistGroup) {
                continue
            }
            for (channel in group.channels) {
                // Pause for 30 ms after every 50 channels
                if (searchFragment.selectedIndex >= 50) {
                    delay(30)
                    searchFragment.selectedIndex = 0
                } else {
                    searchFragment.selectedIndex++
                }
                // When includeLive is true, blocked channels are excluded; they still count toward
                // the pause counter above.
                if (includeLive && channel.isBlocked) {
                    continue
                }
                // If the query was only a country, finalQuery is empty and contains("") accepts
                // every channel.
                if (channel.name.replace(" ", "").contains(finalQuery, ignoreCase = true)) {
                    channels.add(channel)
                }
            }
        }

        if (channels.isEmpty()) {
            // The empty result is cached under the unmodified query before leaving the screen.
            searchFragment.cachedChannels.add(BroadCasterSearchFragment.CacheChannelData(query, arrayListOf()))
            searchFragment.parentFragmentManager.popBackStack()
            searchFragment.scope.launch {
                Toast.makeText(searchFragment.context, searchFragment.resources.getString(R.string.channel_not_found), Toast.LENGTH_SHORT).show()
            }
        } else {
            val filteredChannels = arrayListOf<Channel>()
            val finalQuery2: String = query.replace(" ", "")
            // When a country was stripped, results are narrowed to names that also contain the
            // full query. Example: "BBC UK" keeps "BBC UK One" and drops "BBC One", unless no name
            // contains "BBCUK", in which case all matches are kept.
            if (finalQuery != finalQuery2) {
                channels.forEach { channel ->
                    if (channel.name.replace(" ", "").contains(finalQuery2, ignoreCase = true)) {
                        filteredChannels.add(channel)
                    }
                }
                if (filteredChannels.isEmpty()) {
                    filteredChannels.addAll(channels)
                }
            } else {
                filteredChannels.addAll(channels)
            }
            // The view model is updated before the results fragment is pushed, so the new screen
            // sees the filtered list.
            searchFragment.cachedChannels.add(BroadCasterSearchFragment.CacheChannelData(query, filteredChannels))
            searchFragment.viewModel.setChannels(filteredChannels)
            searchFragment.pushFragment(ChannelSearchedFragment(), searchFragment.loadingFragment, "ChannelSearchedFragment")
        }
    }
}
