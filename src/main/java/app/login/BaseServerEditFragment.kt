/*
 * Provides the shared base for fragments that edit a server entry. Subclasses supply the layout,
 * the item rows and the server, and the base wires D-pad focus movement and the save path.
 * onCreateView builds the layout through createLayout, installs a focus-search ViewFactory over
 * itemLayouts and itemContainer, then hands the layout to bindLayout. onApplyServer may stop to
 * show a confirmation dialog when the offset in epgOffsetLayout differs from the server's and
 * stored alarms or watchlist entries refer to that server. Otherwise applyServer runs
 * onServerSaved, pushes the server to the channel manager and the provider store, refreshes the
 * matching grid cell and pops the back stack.
 */
package app.login

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.Toast
import androidx.fragment.app.Fragment
import activity.ViewFactory
import app.channel.state.ServerWrapper
import app.dialog3.TwoButtonDialog
import app.cynolio.ItemGridAdapter
import app.listeners.MultiActionListener
import app.live.group.GroupDisplayMode
import app.live.group.Server
import app.live2.LiveLog
import app.live3.LiveManager
import app.server.ServerCategoryFragment
import watchlist.WatchlistMgr
import tv.solvinia.mol3.alarm.AlarmScheduler
import tv.solvinia.mol3.real3.R
import tv.solvinia.mol3.register.server.add.CustomLinearLayoutCompat
import tv.solvinia.mol3.register.server.add.ItemLayout
import tv.solvinia.mol3.register.server.add.ItemLayoutEditText
import tv.solvinia.mol3.register.server.add.ItemLayoutSelectorEpgOffset
import tv.solvinia.molprovider.module.db.MolProvider
import java.util.Locale

abstract class BaseServerEditFragment : Fragment() {
    /**
     * The helper is created lazily on first access of inputHelper, because InputFocusHelper calls
     * requireContext in its constructor, and that throws before the fragment is attached.
     */
    private val inputHelperLazy = lazy { InputFocusHelper(this) }
    val inputHelper: ItemLayoutEditText.OnNextFocusListener by inputHelperLazy

    /**
     * Consulted for FOCUS_UP when no shown row exists above the focused one. ServerTabsFragment
     * sets it to a ButtonFocusListener that returns the tab button.
     */
    var fallbackFocusListener: ViewFactory? = null

    abstract val screenTitle: String
    abstract val screenSubtitle: String
    abstract fun getServer(): Server
    abstract val itemLayouts: ArrayList<ItemLayout>
    abstract val serverType: GroupDisplayMode
    abstract val epgOffsetLayout: ItemLayoutSelectorEpgOffset
    /**
     * Defaults to epgOffsetLayout, and subclasses may expose another selector. onApplyServer
     * always compares against epgOffsetLayout, not this property.
     */
    open val epgOffsetSelector: ItemLayoutSelectorEpgOffset
        get() = epgOffsetLayout

    /**
     * These are the focus targets for FOCUS_LEFT and FOCUS_RIGHT when no item row currently holds
     * focus.
     */
    abstract val leftFocusView: View?
    abstract val rightFocusView: View?
    abstract val itemContainer: CustomLinearLayoutCompat

    /**
     * Both buttons use ServerActionClickListener and are told apart only by the integer passed
     * with the fragment.
     */
    fun bindButtons(positiveButton: Button, negativeButton: Button) {
        positiveButton.setOnClickListener(ServerActionClickListener(this, 1))
        negativeButton.setOnClickListener(ServerActionClickListener(this, 2))
    }

    /**
     * This is final, so subclasses customise through createLayout and bindLayout. The focus-search
     * listener is installed before bindLayout runs.
     */
    final override fun onCreateView(
        inflater: LayoutInflater,
        parent: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val layout = createLayout(inflater, parent).apply {
            setListener(object : ViewFactory {
                override fun createView(direction: Int, focused: View?): View? {
                    return when (direction) {
                        View.FOCUS_LEFT, View.FOCUS_RIGHT -> {
                            // Left and right go first to whichever item row holds focus, so that
                            // row can move focus among its own children. A focused row that is not
                            // a ViewFactory yields null.
                            val focusedItem = itemLayouts.find { it.hasFocus() }
                            if (focusedItem != null) {
                                if (focusedItem is ViewFactory) {
                                    focusedItem.createView(direction, focused)
                                } else {
                                    null
                                }
                            } else if (View.FOCUS_LEFT == direction) leftFocusView else rightFocusView
                        }

                        // Down moves to the next shown row after the focused one (see
                        // nextFocusedView).
                        View.FOCUS_DOWN -> nextFocusedView

                        View.FOCUS_UP -> {
                            val items = itemContainer
                            // Scans children from the end for the one holding focus. With none
                            // focused the index defaults to 0, so the range below is empty and the
                            // result comes from fallbackFocusListener. Example: with rows 0..3 and
                            // row 2 focused, row 1 and then row 0 are checked, and the first shown
                            // one wins.
                            val currentIndex = (items.childCount - 1 downTo 0).firstOrNull {
                                items.getChildAt(it).hasFocus()
                            } ?: 0

                            (currentIndex - 1 downTo 0).asSequence().map {
                                items.getChildAt(it)
                            }.firstOrNull {
                                it.isShown
                            }?.let {
                                // An ItemLayout row is entered through its firstFocusableView
                                // rather than taking focus itself.
                                if (it is ItemLayout) it.firstFocusableView else it
                            } ?: fallbackFocusListener?.createView(direction, focused)
                        }

                        else -> null
                    }
                }
            })
        }

        // bindLayout receives the same layout that is returned to the framework, after the focus
        // listener is in place.
        bindLayout(inflater, layout)

        return layout
    }

    abstract fun createLayout(inflater: LayoutInflater, parent: ViewGroup?): CustomLinearLayoutCompat

    abstract fun bindLayout(inflater: LayoutInflater, itemLayout: CustomLinearLayoutCompat)

    /**
     * This hook runs in ConnectProgressAction before onServerSaved and is empty by default.
     */
    open fun onServerCommitted(server: Server) {
    }

    /**
     * This hook is called first by applyServer and is also called by ConnectProgressAction. It is
     * empty by default.
     */
    open fun onServerSaved(server: Server) {

    }

    /**
     * Subclasses override this to report whether the server may be applied; the base answers
     * false.
     */
    open fun canApply(server: Server): Boolean = false

    open fun onApplyServer(server: Server) {
        // Only a changed offset triggers the schedule check; an unchanged offset goes straight to
        // applyServer.
        if (epgOffsetLayout.offsetMs != server.offsetTimeMs) {
            // Ask before applying when alarms or watchlist items belong to this server
            val serverId = server.id
            // Alarms are read by index through size() and valueAt(), and a null collection counts
            // as having no alarms.
            val alarmItems = AlarmScheduler.service.alarms
            var hasSchedule = false
            if (alarmItems != null) {
                for (index in 0 until alarmItems.size()) {
                    // The loop stops at the first alarm whose channel belongs to this server id.
                    if (alarmItems.valueAt(index).channelUid.serverId == serverId) {
                        hasSchedule = true
                        break
                    }
                }
            }
            if (!hasSchedule) {
                // Watchlists are checked only when no alarm matched. requireNotNull throws
                // IllegalArgumentException if WatchlistMgr.instance is null.
                hasSchedule = requireNotNull(WatchlistMgr.instance).watchlists.any {
                    it.channelData.uid.serverId == serverId
                }
            }
            if (hasSchedule) {
                // The dialog's outcome goes to MultiActionListener, which is given the server and
                // this fragment. applyServer is not called on this path.
                val listener = MultiActionListener(5, server, this)
                val dialog = TwoButtonDialog(
                    R.drawable.ic_round_border_error,
                    0,
                    getString(R.string.warning),
                    getString(R.string.msg_warning_schedule_deleted),
                    null,
                    getString(R.string.ok),
                    getString(R.string.cancel)
                )
                dialog.callback = listener
                dialog.showDialog(parentFragmentManager, "TwoButtonDialog", activity)

                // The server stays unsaved here until the dialog's listener acts.
                return
            }
        }

        applyServer(server)
    }

    /**
     * The order is: onServerSaved hook, then persistence through updateOttServer, then the grid
     * refresh, and last leaving the screen.
     */
    fun applyServer(server: Server) {
        onServerSaved(server)

        updateOttServer(server)

        // The cast throws if no fragment in this manager is tagged ServerCategoryFragment, or if
        // that fragment has another type.
        val serverCategoryFragment = parentFragmentManager.findFragmentByTag(
            "ServerCategoryFragment"
        ) as ServerCategoryFragment
        // A negative index means the server is not in the grid, so no cell is refreshed.
        val index = serverCategoryFragment.indexOfItem(server)
        if (index >= 0) {
            val adapter = serverCategoryFragment.gridView.adapter as ItemGridAdapter
            adapter.notifyItemChanged(index)
        }

        parentFragmentManager.popBackStack()
    }

    open fun updateOttServer(server: Server) {
        // The in-memory server list is updated first, then the converted entity is written to the
        // playlist store.
        val channelMgr = LiveManager.instance.channelMgr
        LiveLog.debug("ChannelMgr", "updateOttServerOptions - $server")
        channelMgr.ottServers.updateServer(server)

        LiveLog.debug("WrapperServerOtt", "updateOptions - $server")
        MolProvider.getServerPlaylistStore().updateServerEntity(ServerWrapper.ServerConverter.toServerEntity(server))
    }

    /**
     * Returns the first shown child after the focused one. It returns null when nothing in
     * itemContainer has focus, when the last child is focused, or when every later child is
     * hidden. Example: with four children and child 1 focused, child 2 and then child 3 are
     * tested.
     */
    val nextFocusedView: View?
        get() {
            itemContainer.apply {
                val focusedIndex = (0 until childCount).firstOrNull {
                    getChildAt(it).hasFocus()
                } ?: return null

                if (focusedIndex >= childCount - 1) {
                    return null
                }

                for (index in focusedIndex + 1 until childCount) {
                    val child = getChildAt(index)
                    if (child.isShown) {
                        // This is used by the FOCUS_DOWN branch above and by InputFocusHelper.
                        return if (child is ItemLayout) child.firstFocusableView else child
                    }
                }
            }
            return null
        }

    companion object {
        /**
         * Pops the back stack of the fragment's manager without running any save hooks.
         */
        fun closeSelf(self: BaseServerEditFragment) {
            val fragmentManager = self.parentFragmentManager
            fragmentManager.popBackStack()
        }
    }

    object ServerInputValidator {

        fun normalizeUrl(url: String): String {
            val lcUrl = url.lowercase(Locale.getDefault())

            return when {
                // https is tested first because every https prefix also starts with http.
                lcUrl.startsWith("https", false) -> "https${url.substring("https".length)}"
                lcUrl.startsWith("http", false) -> "http${url.substring("http".length)}"

                else -> "http://$url"
            }
        }

        /**
         * Checks run in order and only the first failure is shown as a toast: an empty nickname,
         * then a nickname used by a server with another id, then an empty URL. Excluding the same
         * id lets an edited server keep its name.
         */
        fun validateInput(serverId: Int, context: Context?, nickname: String, url: String): Boolean {
            val toastMessageTextRes = when {
                TextUtils.isEmpty(nickname) -> R.string.connect_empty_mol_nickname
                LiveManager.instance.channelMgr.ottServers.servers.any {
                    serverId != it.id && nickname == it.name
                } -> R.string.connect_exist_mol_nickname

                TextUtils.isEmpty(url) -> R.string.connect_error_empty_url

                else -> -1
            }.takeIf {
                // -1 marks success, and takeIf turns it into null so the elvis returns true.
                it >= 0
            } ?: return true

            Toast.makeText(context, toastMessageTextRes, Toast.LENGTH_SHORT).show()

            return false
        }
    }
}
