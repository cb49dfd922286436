/*
 * Shows a vertical grid of content sources: an optional tuner block at the top, an optional extra
 * row, then one row per OTT server. It keeps those rows in step with tuner, EPG, refresh and
 * server enable/disable/switch events. onCreateView builds the grid and wires its listeners,
 * onViewCreated registers the outside listeners and fills the rows, and onDestroyView unregisters
 * them in the same set. While focusedItemView is set, dispatchKeyEvent takes over the D-pad so
 * up/down swaps the focused OTT server with its neighbour, both in the grid and in the persisted
 * server order. isEnabled clears that state first, and only when it is already clear does it leave
 * the screen.
 */
package app.server

import android.content.Context
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.annotation.StringRes
import androidx.core.view.isVisible
import androidx.fragment.app.FragmentTransaction
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.leanback.widget.StartWithCodes
import androidx.leanback.widget.Presenter

import app.alarm.ui.FilterPredicate
import base.BaseFragment
import app.alarm.ui.LongClickHandler
import app.channel.state.ChannelMappings
import app.channel.state.ServerRefreshWrapper
import app.channel.state.ServerWrapper
import app.config.installer.InstallerManager
import app.di.KeyDispatcher
import app.dialog3.TwoButtonDialog
import app.epg.WrapperEpg
import app.cynolio.BaseAdapter
import app.cynolio.BaseGridItemPresenter
import app.cynolio.FocusSelectionListener
import app.focus.CallbackDispatcher
import app.live.group.OttServer
import app.live.group.Server
import app.live.group.TnServer
import app.live2.LiveLog
import app.live3.LiveManager
import app.login.ConnectProgressUpdateFragment
import app.player.ui.DialogResultListener
import app.screen.Logger2
import app.server.ServerCategoryItemData.ItemStatus
import app.tuner.Country
import app.tuner.TunerManager
import app.tuner.detail.ServerDetailTunerFragment
import activity.Selectable
import epg2.EpgCache
import pool.MathUtil

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel

import java.util.ArrayList

import tv.solvinia.mol3.cynolio.BaseVerticalGridView
import tv.solvinia.mol3.quaveBex.QuaveBexManager
import tv.solvinia.mol3.real3.R
import tv.solvinia.mol3.register.ContentCategoryTitleLayout
import tv.solvinia.mol3.register.ContentManagerActivity
import tv.solvinia.mol3.register.server.detail.ServerDetailLayout
import tv.solvinia.molprovider.module.db.MolProvider

class ServerCategoryFragment(
    private val showHeader: Boolean,
    private val focusedServer: Server?,
    startWith: Int,
) : ServerEnableFragment(), KeyDispatcher, Selectable {
    companion object ServerCategoryHelper {
        const val DEFAULT_INDEX: Int = 0

        /**
         * Maps the numeric tuner type to its label; 2 and 6 both give "DVB-T", and any value not
         * listed gives null.
         */
        private fun getTunerTypeString(tunerType: Int): String? {
            return when (tunerType) {
                1 -> "ATSC"
                2, 6 -> "DVB-T"
                3 -> "DVB-C"
                4 -> "DVB-S"
                5 -> "ISDBT"
                10 -> "MULTICAST-IP"
                else -> null
            }
        }

        /**
         * Throws IllegalStateException when the current tuner type has no label, so callers must
         * only reach this with a mapped type. Type 1 gets the ATSC country code and every other
         * mapped type gets the default one.
         */
        fun createDefaultTuner(): TnServer {
            val tunerType: String = getTunerTypeString(TunerManager.tunerType)
                ?: throw IllegalStateException("ServerCategoryFragment - invalid tuner - ${getTunerTypeString(TunerManager.tunerType) ?: "unknown"}")
            val country: Int = if (TunerManager.tunerType == 1) Country.ATSC.code else Country.DEFAULT.code
            return TnServer(tunerType, country, -1, false, 0L)
        }

        /**
         * The extension below compiles to the same JVM signature, toServerState(OttServer,
         * boolean), so this wrapper needs its own JVM name to avoid a declaration clash.
         */
        @JvmName("toServerStateOf")
        fun toServerState(server: OttServer, isEnabled: Boolean): ItemStatus = server.toServerState(isEnabled)

        /**
         * Order matters: the enabled flag is checked before groups. For example, a disabled
         * installer server is HIDE even if it has groups. An enabled server with groups is ENABLED
         * or BLOCKED depending on activation, and an enabled server without groups is
         * UNREGISTERED.
         */
        fun OttServer.toServerState(isActivated: Boolean): ItemStatus {
            return when {
                !enabled -> if (installer) ItemStatus.HIDE else ItemStatus.DISABLED
                hasGroups() -> if (isActivated) ItemStatus.ENABLED else ItemStatus.BLOCKED
                else -> ItemStatus.UNREGISTERED
            }
        }

        /**
         * Both the title and the body string resources are formatted with serverName as their
         * argument. The dialog starts checked, and the given callback is wrapped in a
         * DialogResultListener together with the dialog itself.
         */
        fun createConfirmDialog(
            context: Context,
            serverName: String,
            @StringRes titleResId: Int,
            @StringRes contentResId: Int,
            imageResId: Int,
            callback: () -> Unit,
        ): TwoButtonDialog {
            val positiveButtonText: String = context.getString(R.string.ok)
            val negativeButtonText: String = context.getString(R.string.cancel)
            val dialog = TwoButtonDialog(
                context.getString(titleResId, serverName),
                context.getString(contentResId, serverName),
                null,
                positiveButtonText,
                negativeButtonText,
                imageResId,
                1,
                null,
            )
            dialog.checked = true
            dialog.callback = DialogResultListener(2, callback, dialog)
            return dialog
        }
    }

    /**
     * Row whose move indicator is active. When it is non-null, dispatchKeyEvent consumes
     * navigation keys, and isEnabled hides the indicator and resets this to null.
     */
    internal var focusedItemView: ServerCategoryItemView? = null
    /**
     * True only when no installer config exists; onCreateView attaches the long-click handler only
     * in that case.
     */
    val hasEpgOption: Boolean = InstallerManager.configExists.not()
    lateinit var gridView: BaseVerticalGridView
    var rootView: View? = null
    var refreshing: Boolean = false
    private val tunerListener: TunerAttachListener = TunerAttachListener(this)
    private val statusListener: EpgAllListener = EpgAllListener(this)
    private val serverListListener: RefreshListener = RefreshListener(this)
    /**
     * Set from the constructor argument in init. showTunerDetail forces it to 1 after its first
     * use, so the value 4 affects only one detail opening.
     */
    var startWith: Int = 0
    private val itemMoveHandler: ServerFocusListener = ServerFocusListener(this)
    /**
     * Added to the root view's tree observer in onViewCreated and removed in onDestroyView.
     */
    private val globalFocusListener: FocusSelectionListener = FocusSelectionListener(2)

    init {
        this.startWith = startWith
    }

    /**
     * Returns false without doing anything unless this fragment's view holds focus. If a row is in
     * move mode, it only ends that mode. Otherwise it removes any fragment in the server content
     * container, then pops back to "MainCategoryFragment" when that tag exists, or finishes the
     * activity.
     */
    override fun isEnabled(): Boolean {
        val view: View? = getView()
        if (view?.hasFocus() != true) return false

        val view2: ServerCategoryItemView? = this.focusedItemView
        if (view2 != null) {
            view2.moveIndicator.isVisible = false
            this.focusedItemView = null
        } else {
            val activity2: FragmentActivity = requireActivity()
            val contentActivity: ContentManagerActivity = activity2 as ContentManagerActivity
            val container: Fragment? = getParentFragmentManager().findFragmentById(R.id.container_fragment_server_content)
            if (container != null) {
                val serverTransaction = getParentFragmentManager().beginTransaction()
                serverTransaction.remove(container)
                serverTransaction.commit()
            }
            if (contentActivity.getSupportFragmentManager().findFragmentByTag("MainCategoryFragment") != null) {
                contentActivity.popBackStackTo("MainCategoryFragment")
            } else {
                contentActivity.finish()
            }
        }
        return true
    }

    /**
     * Keys reach the grid normally unless a row is in move mode. In move mode, channel keys and
     * left/right are swallowed so focus cannot leave the moving row.
     */
    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        val child: ServerCategoryItemView = this.focusedItemView ?: return false

        when (event.getKeyCode()) {
            KeyEvent.KEYCODE_CHANNEL_UP, KeyEvent.KEYCODE_CHANNEL_DOWN -> return true

            KeyEvent.KEYCODE_DPAD_UP, KeyEvent.KEYCODE_DPAD_DOWN -> {
                // Action 1 is ACTION_UP, so each key release moves one step. Key-down events are
                // still consumed, which keeps the grid from moving focus on its own.
                if (event.getAction() == 1) {
                    val adapter: BaseAdapter = gridView.getAdapter() as BaseAdapter
                    val position: Int = gridView.getChildAdapterPosition(child)
                    val targetPosition: Int = position + (if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP) -1 else 1)
                    // Example: the focused row is at 3 and DPAD_UP is pressed, giving a target of
                    // 2. Nothing moves past either end of the list.
                    if (targetPosition >= 0 && targetPosition < adapter.getItemCount()) {
                        val serverFocused: Server? = (adapter.getItem(position) as? ServerCategoryItemData)?.server as? Server
                        val serverToMove: Server? = (adapter.getItem(targetPosition) as? ServerCategoryItemData)?.server as? Server
                        // Only two OTT server rows swap. The tuner row and rows with no server
                        // fail the OttServer check, so a server never moves across them.
                        if (serverFocused is OttServer && serverToMove is OttServer) {
                            val item = adapter.getItem(position)
                            adapter.removeItem(position)
                            adapter.insertItem(targetPosition, item)
                            adapter.notifyItemMoved(position, targetPosition)

                            // Move the server in the live server list and persist the new order
                            val servers = LiveManager.instance.channelMgr.ottServers.servers
                            // The focused server is removed and re-inserted at the neighbour's old
                            // index, which swaps two adjacent entries. Example: [A,B,C] with C
                            // focused and B the target gives index 1, then [A,B], then [A,C,B].
                            val index: Int = servers.indexOf(serverToMove)
                            if (index < 0) {
                                // Reached when the neighbour in the grid is not in the live server
                                // list, meaning the two lists have diverged.
                                throw IllegalArgumentException("changeServerPosition - invalid servers - from:$serverFocused, to:$serverToMove")
                            }
                            servers.removeIf(FilterPredicate(serverFocused, 2))
                            servers.add(index, serverFocused)
                            // Every server's position is renumbered 0..n-1 in list order, and the
                            // ids are persisted in that same order.
                            val ids = ArrayList<Int>()
                            servers.forEachIndexed { newPosition, server ->
                                server.position = newPosition
                                ids.add(server.id)
                            }
                            MolProvider.getServerPlaylistStore().updateServersPosition(ids)
                            LiveLog.debug("ChannelMgr", "swapServerPosition server list --------------- ")
                            for (server in servers) {
                                LiveLog.debug("ChannelMgr", "swapServerPosition ${server.name}/${server.position}")
                            }
                            LiveLog.debug("ChannelMgr", "swapServerPosition server list ended --------------- ")
                        }
                    }
                }
                return true
            }

            KeyEvent.KEYCODE_DPAD_LEFT, KeyEvent.KEYCODE_DPAD_RIGHT -> return true
        }
        return false
    }

    /**
     * The title button and grid rows share ServerClickListener, told apart by the second argument
     * (0 for the title, 1 for rows). Focus searches leaving the grid are routed to the title
     * layout.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        Logger2.logInfo("ServerCategoryFragment", "onCreateView - focusedServer:${this.focusedServer}, startWith:${StartWithCodes.toLogText(this.startWith)}")
        val inflate: View = inflater.inflate(R.layout.fragment_content_manager_server_category, container, false)
        val titleLayout: ContentCategoryTitleLayout = inflate.findViewById(R.id.layout_content_mgr_server_category_title)
        titleLayout.setOnButtonClickListener(ServerClickListener(this, 0))
        val viewById = inflate.findViewById<BaseVerticalGridView>(R.id.grid_view_manage_server_category)
        val gridView: BaseVerticalGridView = viewById
        gridView.setOnFocusSearchListener(CallbackDispatcher(titleLayout, 2))
        val adapter = ServerCategoryAdapter()
        adapter.onItemFocusChangeListener = this.itemMoveHandler
        adapter.onItemClickListener = ServerClickListener(this, 1)
        if (this.hasEpgOption) {
            adapter.onItemLongClickListener = LongClickHandler(this, 2)
        }
        gridView.setAdapter(adapter)
        gridView.requestFocus()
        this.gridView = viewById
        // Focus is requested again after the first layout pass, because the earlier request runs
        // before the grid has any children. The listener removes itself, so this happens once per
        // view.
        val observer = object : View.OnLayoutChangeListener {
            override fun onLayoutChange(v: View?, left: Int, top: Int, right: Int, bottom: Int, oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int) {
                inflate.removeOnLayoutChangeListener(this)
                gridView.requestFocus()
            }
        }
        inflate.addOnLayoutChangeListener(observer)
        return inflate
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A new main-thread scope is made for each view and cancelled in onDestroyView.
        this.mainScope = CoroutineScope(Dispatchers.Main)
        // The contains check prevents registering the same tuner listener twice when the view is
        // recreated.
        if (!TunerManager.instance.tunerListeners.contains(tunerListener)) {
            TunerManager.instance.tunerListeners.add(tunerListener)
        }
        EpgCache.repository.addListener(statusListener)
        ServerRefreshWrapper.addCallback(serverListListener)
        requireView().getViewTreeObserver()?.addOnGlobalFocusChangeListener(globalFocusListener)
        val itemAdapter: BaseAdapter = gridView.getAdapter() as BaseAdapter
        val tunerItems = ArrayList<ServerCategoryItemData>()
        val liveManager = LiveManager.instance
        var defaultServer: TnServer? = liveManager.getTunerServer()

        // When no tuner server exists yet but the tuner type is in 1..10, a default tuner row is
        // built so a tuner can still be set up.
        if (defaultServer == null && TunerManager.tunerType in 1..10) {
            defaultServer = createDefaultTuner()
        }

        if (defaultServer != null) {
            // The status is SCANNED only when a real tuner server exists; a synthesized default
            // shows TUNER_UNKNOWN. A second item of type 0 with no server always follows, so
            // tunerItems holds either 0 or 2 entries.
            val status = if (liveManager.getTunerServer() != null) ItemStatus.SCANNED else ItemStatus.TUNER_UNKNOWN
            tunerItems.add(ServerCategoryItemData(100, defaultServer, status))
            tunerItems.add(ServerCategoryItemData(0, null, null))
        }

        val list = ArrayList<ServerCategoryItemData>()
        // Without the header, an extra type-10 item with no server sits before the server rows;
        // the default selection below skips over it.
        if (!showHeader) {
            list.add(ServerCategoryItemData(10, null, null))
        }

        val serverList: MutableList<OttServer> = liveManager.channelMgr.ottServers.servers
        for (element in serverList) {
            // Each row carries its enable/activation status plus the live refresh and EPG-updating
            // flags, so progress state survives a view rebuild.
            val isActivated: Boolean = ServerWrapper.isServerActivated(element.id)
            val status: ItemStatus = element.toServerState(isActivated)
            val isRefreshing: Boolean = ServerRefreshWrapper.isUpdating(element.id)
            val isEpgUpdating: Boolean = ChannelMappings.isEpgUpdating(element.id)
            list.add(ServerCategoryItemData(100, element, status, isRefreshing, isEpgUpdating))
        }

        itemAdapter.items.clear()
        itemAdapter.items.addAll(tunerItems)
        itemAdapter.items.addAll(list)
        val adapter = gridView.adapter as BaseAdapter
        // A requested server is selected by id, whether it is the tuner or an OTT server. If no
        // row matches, no selection is set.
        val server = focusedServer
        if (server != null) {
            for (i in 0 until adapter.items.size) {
                val data: ServerCategoryItemData = adapter.items[i] as ServerCategoryItemData
                val itemServer = data.server
                if (itemServer != null && itemServer.id == server.id) {
                    gridView.setSelectedPosition(i)
                    break
                }
            }
        } else {
            // Otherwise the start code picks the row: 3 selects row 0, and the other codes select
            // the first row after the tuner block. Example: with a tuner (2 items) and no header,
            // the default branch gives 2 + 1 = 3, the first OTT server.
            val position: Int = when (MathUtil.ordinalOf(this.startWith)) {
                1, 2 -> tunerItems.size
                3 -> DEFAULT_INDEX
                4 -> tunerItems.size
                else -> if (showHeader) tunerItems.size else tunerItems.size + 1
            }
            gridView.setSelectedPosition(position)
        }
    }

    /**
     * Undoes every registration from onViewCreated and cancels the coroutine scope, so callbacks
     * stop reaching this view once it is gone.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        EpgCache.repository.removeListener(statusListener)
        ServerRefreshWrapper.callbacks.remove(serverListListener)
        TunerManager.instance.tunerListeners.remove(tunerListener)
        requireView().getViewTreeObserver()?.removeOnGlobalFocusChangeListener(globalFocusListener)
        this.mainScope.cancel(null)
    }

    override fun onServerEnabled(serverId: Int, isActivated: Boolean) {
        Logger2.logInfo("ServerCategoryFragment", "onEnabled - serverId:$serverId, refreshing:${ServerRefreshWrapper.isUpdating(serverId)}, epg updating:${ChannelMappings.isEpgUpdating(serverId)}")
        // updateItemsOfServer applies the change and then refreshes each matching row itself.
        updateItemsOfServer(serverId, ServerItemSetAction(isActivated))
    }

    override fun onServerDisabled(serverId: Int, isActivated: Boolean) {
        Logger2.logInfo("ServerCategoryFragment", "onDisabled - serverId:$serverId, refreshing:${ServerRefreshWrapper.isUpdating(serverId)}, epg updating:${ChannelMappings.isEpgUpdating(serverId)}")
        // Goes through forEachItemOfServer, so no change notification is sent here; the action
        // receives the fragment and the row position instead.
        forEachItemOfServer(serverId, ServerItemUpdateAction(this, isActivated))
    }

    override fun onServerSwitched(disabledId: Int, enabledId: Int, isDisabledServerActivated: Boolean, isEnabledServerActivated: Boolean) {
        Logger2.logInfo("ServerCategoryFragment", "onInstallerEnabled - serverIdDisabled:$disabledId, isDisabledServerActivated:$isDisabledServerActivated, serverIdEnabled:$enabledId, isEnabledServerActivated:$isEnabledServerActivated")
        forEachItemOfServer(disabledId, ServerItemUpdateAction(this, isDisabledServerActivated))
        updateItemsOfServer(enabledId, ServerItemSetAction(isEnabledServerActivated))
        // The cast throws if the enabled id does not belong to an OTT server. A server without
        // groups opens the connect-progress screen before the channel update is requested.
        val server: OttServer = LiveManager.instance.getServer(enabledId) as OttServer
        if (server.hasGroups().not()) {
            showConnectProgress(server)
        }
        QuaveBexManager.ChannelOps.requestUpdate()
    }

    /**
     * Only OTT server rows can match. Tuner rows and rows with no server never equal an Int id.
     * Every matching row is visited, not just the first.
     */
    fun forEachItemOfServer(serverId: Int, action: Function2<ServerCategoryItemData, Int, Unit>) {
        val adapter: BaseAdapter = gridView.getAdapter() as BaseAdapter
        for (position in adapter.items.indices) {
            val itemData: ServerCategoryItemData = adapter.items[position] as ServerCategoryItemData
            val server: OttServer? = itemData.server as? OttServer
            if (server?.id == serverId) {
                action.invoke(itemData, position)
            }
        }
    }

    /**
     * Each visited row gets a notifyItemChanged at its own position after the action runs.
     */
    fun updateItemsOfServer(serverId: Int, action: Function1<ServerCategoryItemData, Unit>) {
        forEachItemOfServer(serverId) { itemData, position ->
            action.invoke(itemData)
            val adapter: BaseAdapter = gridView.getAdapter() as BaseAdapter
            adapter.notifyItemChanged(position)
        }
    }

    /**
     * Compares with ==, so passing null finds the first row without a server. Returns -1 when
     * nothing matches.
     */
    fun indexOfItem(server: Server?): Int {
        val adapter: BaseAdapter = gridView.getAdapter() as BaseAdapter
        for (index: Int in adapter.items.indices) {
            val data: ServerCategoryItemData = adapter.items[index] as ServerCategoryItemData
            if (data.server == server) {
                return index
            }
        }
        return -1
    }

    fun showConnectProgress(server: OttServer) {
        val parentFragmentManager = getParentFragmentManager()
        val transaction: FragmentTransaction = parentFragmentManager.beginTransaction()
        // Replaces the whole fragment_container and adds the change to the back stack, so going
        // back returns to this list.
        transaction.replace(R.id.fragment_container, ConnectProgressUpdateFragment(server), "ConnectProgressUpdate")
        transaction.addToBackStack("ConnectProgressUpdate")
        transaction.commit()
    }

    fun showTunerDetail(server: TnServer) {
        val parentFragmentManager = getParentFragmentManager()
        val transaction: FragmentTransaction = parentFragmentManager.beginTransaction()
        // The detail fragment falls back to the grid when it has no focus target of its own. It
        // receives the startWith == 4 flag only while startWith is still 4.
        transaction.replace(R.id.container_fragment_server_content, ServerDetailTunerFragment(server, object : ServerDetailLayout.FocusFallbackListener {
            override fun provideFallbackView(): View {
                return gridView
            }
        }, this.startWith == 4), "DetailFragmentTuner")
        transaction.commit()
        // With start code 4, the selected row is also marked selected, so it stays highlighted
        // while focus is in the detail pane.
        if (this.startWith == 4) {
            gridView.findViewHolderForAdapterPosition(gridView.getSelectedPosition())?.itemView?.setSelected(true)
        }
        this.startWith = 1
    }

    /**
     * Every row is rendered as a ServerCategoryItemView created by the nested presenter.
     */
    class ServerCategoryAdapter : BaseAdapter() {
        override fun createPresenter(): Presenter {
            return ServerCategoryViewFactory()
        }

        class ServerCategoryViewFactory : BaseGridItemPresenter() {
            override fun createView(context: Context): View {
                return ServerCategoryItemView(context)
            }
        }
    }
}
