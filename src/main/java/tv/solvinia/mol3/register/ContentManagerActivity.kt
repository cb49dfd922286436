/*
 * Hosts the content manager screens. onCreate picks the start fragment from an intent extra. Key
 * events go first to visible fragments that implement KeyDispatcher, and back is swallowed while a
 * visible Selectable reports enabled. popBackStackTo unwinds the back stack to a named entry.
 * ServerRemover removes one server's EPG data, channel manager entries and tuner data, and for
 * type 5 its playlist folder.
 */
package tv.solvinia.mol3.register

import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import activity.HiltActivity
import activity.MainCategoryFragment
import activity.Selectable
import androidx.leanback.widget.StartWithCodes
import app.di.KeyDispatcher
import common.DebugLog
import enums.EnumValues
import epg2.EpgCache
import app.live3.LiveManager
import app.live2.LiveLog
import app.live.group.GroupIdMatcher
import app.live.group.BaseServer
import app.live.group.TnServer
import app.server.ServerContentFragment
import app.tuner.TunerManager
import tv.solvinia.mol3.quaveBex.QuaveBexManager
import tv.solvinia.mol3.real3.R
import app.screen.AppUtils
import app.screen.Logger2
import watchlist.ChannelNumberFilter
import java.io.File

class ContentManagerActivity : HiltActivity(), KeyDispatcher {

    companion object {
        const val DEFAULT_START = 0
    }

    /**
     * Walks down from the top entry. popBackStack is queued, not run at once, so the index counts
     * down instead of re-reading the count. For the stack A, B, C with target A, it pops C and B
     * and stops at A. With no match, every entry is popped.
     */
    fun popBackStackTo(targetTag: String) {
        var index = supportFragmentManager.backStackEntryCount -1
        while (index > -1) {
            if (targetTag == supportFragmentManager.getBackStackEntryAt(index).name) {
                return
            }
            supportFragmentManager.popBackStack()
            index--
        }
    }

    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        for (fragment in supportFragmentManager.fragments) {
            // The first visible KeyDispatcher fragment, in the manager's list order, that consumes
            // the event wins; otherwise the activity handles it.
            if (fragment.isVisible && fragment is KeyDispatcher) {
                if ((fragment as KeyDispatcher).dispatchKeyEvent(event)) {
                    return true
                }
            }
        }
        return super.dispatchKeyEvent(event)
    }

    override fun onBackPressed() {
        for (fragment in getVisibleFragments()) {
            if (fragment is Selectable) {
                // Any enabled Selectable among the visible fragments blocks back entirely.
                if (fragment.isEnabled()) {
                    return
                }
            }
        }
        super.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_content_manager)
        findViewById<View>(R.id.base_layout).background = AppUtils.getThemeBackground(this)

        // A missing extra means 0.
        val startWith = intent.getIntExtra("EXTRA_START_WITH", DEFAULT_START)
        // first throws NoSuchElementException if no code maps to startWith.
        val group = EnumValues.typeCodes(5).first {
            StartWithCodes.index(it) == startWith
        }

        // the first type opens the category list, the others a server list
        if (group == 1) {
            supportFragmentManager.beginTransaction()
                    .replace(R.id.fragment_container, MainCategoryFragment(), "MainCategoryFragment")
                    .commit()
        } else {
            supportFragmentManager.beginTransaction()
                    .replace(R.id.fragment_container, ServerContentFragment(group), "ServerFragment")
                    .commit()
        }
    }

    object ServerRemover {
        private const val TAG = "ContentManagerActivity"

        /**
         * EPG data is cleared before the type check, so an unsupported type throws only after that
         * step has run.
         */
        fun removeServer(server: BaseServer) {
            Logger2.logInfo(TAG, "removeServer - $server")

            val epg = EpgCache.EpgAccessor.getStore()
            epg.clearEpg2(server.id)

            val liveManager = LiveManager.getInstance()
            val champMgr = liveManager.channelMgr

            LiveLog.info("ChannelMgr", "removeServer - server: $server")

            when {
                DebugLog.isOttServer(server.type) -> {
                    // Drops the OTT server entries matched by a filter built from this server's
                    // id.
                    champMgr.ottServers.servers.removeIf(ChannelNumberFilter(server.id, 1))

                    // Pinned TV and radio groups that match this server id are removed too.
                    champMgr.localGroups.pinnedState.run {
                        val matcher = GroupIdMatcher(server.id)
                        pinnedTvGroups.removeIf { matcher(it) }
                        pinnedRadioGroups.removeIf { matcher(it) }
                    }

                    // Listeners are notified only in the OTT branch.
                    for (listener in champMgr.listeners) {
                        listener.onUpdated()
                    }
                }
                server.type == 6 -> {
                    liveManager.channelMgr.tunerGroups.groupStore = null
                }
                else -> throw Exception("removeServer - invalid server")
            }

            // Runs for any TnServer, whichever branch above was taken.
            if (server is TnServer) {
                TunerManager.clearDb()
            }

            liveManager.dataCleaner.updateServerState(server.id, true)

            QuaveBexManager.ChannelOps.refresh()

            // Type 5 servers also have a playlist folder named from the server id.
            if (server.type == 5) {
                val path = DebugLog.buildPath("/data/vendor/playlist/", server.id)
                val xtreamDir = File(path)

                if (xtreamDir.exists() && xtreamDir.isDirectory) {
                    // listFiles returns null on an I/O error, hence the safe call.
                    val list = xtreamDir.listFiles()
                    list?.forEach {
                        if (it != null && it.exists()) {
                            it.delete()
                        }
                    }

                    // Only direct children were deleted above, and File.delete removes a directory
                    // only when it is empty.
                    xtreamDir.delete()
                }
            }
        }
    }
}
