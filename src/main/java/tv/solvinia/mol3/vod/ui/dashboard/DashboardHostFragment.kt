/*
 * Routes remote-control keys on a dashboard screen that hosts a content fragment and a header
 * fragment. Each key first goes to the base class, then only the menu, favorites and group codes
 * are considered, and only on key release. A long press is stored in longPressEvent so that the
 * release that follows it is ignored, which makes the order of events across calls matter. Menu
 * opens the activity's main menu from the header, favorites selects the favorite category and
 * moves to the header, and group only moves to the header.
 */
package tv.solvinia.mol3.vod.ui.dashboard

import android.os.Bundle
import android.view.KeyEvent
import androidx.fragment.app.viewModels
import lorledor.KeyEventReceiver
import app.vod.browsehost.BrowseHostViewModel as BrowseHostContract
import dashboard.HiltFragmentBase
import dashboardcontent.DashboardContentHostFragment
import dashboard2.DashboardHeaderFragment
import logging.AppLog
import tv.solvinia.mol3.vod.ui.StreamActivity

// Remote control key codes handled by this screen
private const val KEYCODE_FAVORITES = 134
private const val KEYCODE_GROUP = 227

class DashboardHostFragment : HiltFragmentBase() {

    override val isBackgroundEnabled = false
    override val isCustomFocusEnabled = true

    /**
     * The getter creates a new fragment on every read rather than caching one.
     */
    override val primaryFragment: KeyEventReceiver get() = DashboardContentHostFragment()
    override val headerFragment: KeyEventReceiver get() = DashboardHeaderFragment()

    val viewModel: DashboardHostViewModel by viewModels()

    private var longPressEvent: KeyEvent? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Reading the property forces the viewModels() lazy delegate to create the view model
        // during onCreate instead of on first use.
        viewModel
    }

    override fun getStemGridId() = -1

    override fun onKeyEvent(event: KeyEvent): Boolean {
        if (super.onKeyEvent(event)) return true
        when (event.keyCode) {
            KeyEvent.KEYCODE_MENU,
            KEYCODE_FAVORITES,
            KEYCODE_GROUP -> Unit

            else -> return false
        }

        // Returns false, so the long-press event itself is not consumed here.
        if (event.isLongPress) {
            AppLog.log("skip event reserved: ${keyCodeName(event.keyCode)} cause by this event long pressed")
            longPressEvent = event
            return false
        }

        if (event.action != KeyEvent.ACTION_UP) return false

        // Example: holding menu stores the long-press event, and the later ACTION_UP with the same
        // code clears it and is not handled, so no main menu opens.
        if (longPressEvent != null && event.keyCode == longPressEvent?.keyCode) {
            AppLog.log("event skipped: ${keyCodeName(event.keyCode)}. cause by this event occurred after long pressed")
            longPressEvent = null
            return false
        }

        when (event.keyCode) {
            KeyEvent.KEYCODE_MENU -> {
                if (hostViewModel.moveState.value.screen is BrowseHostContract.BrowseScreen.Header) {
                    val activity = requireActivity()
                    if (activity is StreamActivity) {
                        activity.showMainMenu(null)
                        return true
                    }
                }
            }

            KEYCODE_FAVORITES -> {
                // first() throws if no child of this type is attached, so both child fragments
                // must exist when favorites is pressed.
                val currentFragment =
                    childFragmentManager.fragments.filterIsInstance<DashboardContentHostFragment>().first()
                val headerFragment =
                    childFragmentManager.fragments.filterIsInstance<DashboardHeaderFragment>().first()
                if (currentFragment.contentHostViewModel.uiState.value.isHeaderMoveAllowed) {
                    var favoriteIndex = -1
                    // Example: adapter items [all, favorites, movies] with position 0 selected
                    // give favoriteIndex 1, which differs from the selection, so the grid moves to
                    // 1.
                    for (i in 0 until headerFragment.stemAdapter.size()) {
                        if (headerFragment.stemAdapter.get(i) is DashboardHostViewModel.Category2.NamedCategory.FavoriteCategory) {
                            favoriteIndex = i
                            break
                        }
                    }
                    if (favoriteIndex != -1 && favoriteIndex != headerFragment.stemSelectedPosition) {
                        val stemGridPresenter = headerFragment.stemGridPresenter
                        // Skips the selection when the grid has fewer items than the adapter index
                        // needs.
                        if (favoriteIndex >= 0 && favoriteIndex <= stemGridPresenter.gridView.itemCount - 1) {
                            stemGridPresenter.gridView.setSelectedPosition(favoriteIndex)
                        }
                    }
                    navigateTo(BrowseHostContract.BrowseScreen.Header)
                    return true
                }
            }

            KEYCODE_GROUP -> {
                val currentFragment =
                    childFragmentManager.fragments.filterIsInstance<DashboardContentHostFragment>().first()
                if (currentFragment.contentHostViewModel.uiState.value.isHeaderMoveAllowed) {
                    // Unlike favorites, this branch falls through to return false even after
                    // navigating.
                    navigateTo(BrowseHostContract.BrowseScreen.Header)
                }
            }
        }

        return false
    }

    private fun keyCodeName(keyCode: Int) = when (keyCode) {
        KeyEvent.KEYCODE_MENU -> "KEYCODE_MENU"
        KEYCODE_FAVORITES -> "KEYCODE_FAVORITES"
        KEYCODE_GROUP -> "KEYCODE_GROUP"
        else -> "UNSUPPORTED"
    }

}
