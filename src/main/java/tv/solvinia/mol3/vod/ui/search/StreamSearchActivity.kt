/*
 * Opens the stream navigation graph at the search destination and passes the launch arguments to
 * it as the start destination's arguments.
 */
package tv.solvinia.mol3.vod.ui.search

import android.os.Bundle
import androidx.navigation.fragment.NavHostFragment
import tv.solvinia.mol3.real3.R
import tv.solvinia.mol3.vod.ui.StreamActivity

class StreamSearchActivity : StreamActivity() {
    override fun navigateToStreamFragment(fragment: NavHostFragment, args: Bundle?) {
        fragment.navController.apply {
            val navGraph =
                navInflater.inflate(R.navigation.nav_stream)

            // Throws when args is null or lacks the search stream extra, before any graph is set.
            args?.get("tv.solvinia.mol3.extra.EXTRA_SEARCH_STREAM")
                ?: throw NullPointerException("this stream must not be null")

            navGraph.setStartDestination(R.id.nav_fragment_stream_search)
            setGraph(navGraph, args)
        }
    }

    companion object {
        const val DEFAULT_INDEX = 0
    }
}
