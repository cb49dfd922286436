/*
 * Shows the editable favorite groups as a focusable grid under a title view, with a fixed
 * add-group entry at position 0 followed by the groups from LiveManager. Move mode is held in
 * movingItemView. While it is set, up and down keys swap the moving group with its neighbour in
 * the in-memory group list, dispatch position updates for both groups to the database, notify
 * favorites listeners and move the row in the grid. Focus, click, long click and focus search go
 * to listener objects that read and write this fragment's movingItemView, hintPending and
 * listener. The host must assign listener before items receive focus.
 */
package app.cynolio

import android.content.Context
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import activity.Selectable
import androidx.fragment.app.Fragment
import androidx.leanback.widget.Presenter
import app.alarm.ui.LongClickHandler
import app.channel.state.ChannelMappings
import app.di.KeyDispatcher
import app.favorites2.FavoriteGroupItem
import app.favorites2.FocusableTitleView
import app.live3.LiveManager
import app.screen.Logger2
import app.ui.click2.ClickDispatcher
import app.ui.dialog.DispatchingClickListener
import channel.group.FavGroup
import live.db.coroutines.LiveDbMgr
import live.db.coroutines.UpdateFavGroupPositionTask
import tv.solvinia.mol3.common.view.CommonTitleView
import tv.solvinia.mol3.cynolio.BaseVerticalGridView
import tv.solvinia.mol3.cynolio.channels.ChannelListLayout
import tv.solvinia.mol3.cynolio.group.FavGroupItemView
import tv.solvinia.mol3.cynolio.group.GroupGridLayout
import tv.solvinia.mol3.real3.R

public class GroupEditorFragment(val helper: CynoLioHelper, val headerView: FocusableTitleView?) : Fragment(), Selectable, KeyDispatcher {

    /**
     * This is resolved on first access from getView, so it is valid only after onCreateView has
     * returned the grid.
     */
    private val gridLayout: GroupGridLayout by lazy { getView() as GroupGridLayout }
    public var movingItemView: FavGroupItemView? = null
    /** The helper holding the group removal animation (helper). */
    val removeAnimator: CynoLioHelper
        get() = helper
    /**
     * The focus handler sets this when focus leaves the add-group entry and clears it on the next
     * focus gain; it decides when the help toast appears.
     */
    public var hintPending: Boolean = false

    companion object {
        @JvmField
        var shortToast: Toast? = null
        @JvmField
        var longToast: Toast? = null
    }

    /**
     * This is lateinit, so the focus handler and the right-direction focus search throw if it is
     * still unset when they run.
     */
    lateinit var listener: GroupEditorHost

    override fun onCreateView(inflater: LayoutInflater, group: ViewGroup?, bundle: Bundle?): View {
        val context = requireContext()
        // A local grid is built and returned here; the lazy gridLayout field reads it back later
        // through getView.
        var gridLayout = GroupGridLayout(context, null);
        var container = gridLayout.container

        // A supplied header view is reused as the title. Otherwise a CommonTitleView is created
        // and given the my-groups string.
        headerView?.also { titleView ->
            gridLayout.titleView = titleView
            container.addView(titleView as View)
        } ?: run {
            val titleView = CommonTitleView(gridLayout.context, null)
            gridLayout.titleView = titleView
            container.addView(titleView)
            titleView.setTitle(gridLayout.getResources().getString(R.string.my_groups))
        }

        gridLayout.getTitleView().setOnButtonClickListener(ClickDispatcher(this, 5))
        gridLayout.setAdapter(GroupEditorFragment.GroupAdapter())
        gridLayout.setOnItemClickListener(DispatchingClickListener(4, this, gridLayout))
        gridLayout.addOnLayoutChangeListener(GroupEditorFragment.FocusOnLayoutListener(gridLayout))
        gridLayout.setOnItemLongClickListener(LongClickHandler(this, 1))
        gridLayout.setOnItemFocusChangeListener(FocusChangeHandler(0, this, gridLayout))
        gridLayout.setOnFocusSearchListener(GroupEditorFragment.FocusSearchListener(gridLayout, this))

        var groupList = ArrayList<FavoriteGroupItem>()
        val liveManager = LiveManager.InstanceHolder.instance
        var favoriteGroups = liveManager.getFavoriteGroups()
        var liveStreamType = liveManager.liveInfo.streamType

        // The add-group entry is a FavoriteGroupItem of type 0 placed first, so each real group,
        // of type 1, sits one slot after its index in the favorites list.
        val data =  FavGroup(-1, 0, getResources().getString(R.string.add_group), liveStreamType)
        groupList.add(FavoriteGroupItem(0, data))
        // A null group list leaves only the add-group entry in the grid.
        favoriteGroups?.let {
            for (group in it) {
                groupList.add(FavoriteGroupItem(1, group))
            }
        }

        gridLayout.setGroupList(groupList)
        return gridLayout
    }

    /**
     * If move mode is active, the moving view leaves move mode and takes focus, its item is
     * cleared and refreshed, and true is returned. Without a moving view nothing changes and false
     * is returned.
     */
    override fun isEnabled(): Boolean {
        var result = false
        this.movingItemView?.let { selectedView ->
            selectedView.setMoveMode(false)
            selectedView.requestFocus()

            val data = selectedView.getItem() as FavoriteGroupItem
            data.isMoveMode = false
            this.getGroupGrid().updateGroup(data)
            this.movingItemView = null
            result = true
        }
        return result
    }

    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        // Every key is consumed while the helper's animator set runs, so no move or other key
        // action happens during the animation.
        if (helper.animatorSet.isRunning()) {
            return true
        }
        var result = false
        if (this.movingItemView != null) {
            when (event.getKeyCode()) {
                // In move mode DPAD up and down are consumed on both press and release, but only
                // ACTION_DOWN moves the group.
                19, 20 -> {
                    result = true
                    if (event.getAction() == 0) {
                        this.movingItemView?.let { selectedView ->
                            var selectedPosition = this.getGroupGrid().gridView.getChildAdapterPosition(selectedView)
                            var toPosition = -1
                            // Up is allowed only above position 1, so a group never lands on the
                            // add-group entry at 0, and down only before the last item. Otherwise
                            // toPosition stays -1 and nothing moves.
                            if (event.getKeyCode() == 19 && selectedPosition > 1) {
                                toPosition = selectedPosition - 1
                            } else {
                                if (event.getKeyCode() == 20 && selectedPosition < this.getGroupGrid().getItemCount() - 1) {
                                    toPosition = selectedPosition + 1
                                }
                            }

                            if (toPosition >= 0) {
                                var fromData = selectedView.getItem() as FavoriteGroupItem
                                var toData = this.getGroupGrid().getGroup(toPosition) as FavoriteGroupItem

                                Logger2.logInfo("CategoryFragment", "handleUpDownGroupMoveMode - move item - from position: " + selectedPosition + ", to position: "
                                        + toPosition + ", from group: " + fromData.groupItem + ", to group: " + toData.groupItem)
                                var liveManager = LiveManager.InstanceHolder.instance

                                var favoriteChannelManager = liveManager.channelMgr.favorites
                                var liveStreamType = liveManager.liveInfo.streamType
                                var liveFavoriteGroups = favoriteChannelManager.getGroupList(liveStreamType)
                                // Grid positions are one more than list indices because of the
                                // add-group entry. Example: moving up from position 3 gives
                                // toPosition 2. List indices 2 and 1 swap their position values to
                                // 1 and 2, and the item at index 2 is removed and reinserted at
                                // index 1.
                                var fromGroupData = liveFavoriteGroups.get(selectedPosition - 1)
                                var toGroupData = liveFavoriteGroups.get(toPosition - 1)

                                fromGroupData.position = toPosition - 1
                                toGroupData.position = selectedPosition - 1

                                liveFavoriteGroups.removeAt(selectedPosition - 1)
                                liveFavoriteGroups.add(toPosition - 1, fromGroupData)

                                //database action and notification
                                var uid = fromGroupData.uid
                                // Each group gets its own database update, keyed by its stream
                                // type's server index and its group id, so the stored order
                                // matches the list.
                                var serverId = ChannelMappings.streamTypeToIndex(uid.streamType)
                                LiveDbMgr.dispatch(UpdateFavGroupPositionTask(serverId, uid.groupId, toPosition - 1))
                                uid = toGroupData.uid
                                serverId = ChannelMappings.streamTypeToIndex(uid.streamType)
                                LiveDbMgr.dispatch(UpdateFavGroupPositionTask(serverId, uid.groupId, selectedPosition - 1))
                                favoriteChannelManager.notifyListeners()

                                // The grid row is moved last, after the data and listeners already
                                // reflect the new order.
                                this.getGroupGrid().moveGroup(selectedPosition, toPosition)
                            }
                        }
                    }
                }
            }
        }
        return result
    }

    public fun getGroupGrid():GroupGridLayout {
        return gridLayout
    }

    /**
     * The presenter creates a FavGroupItemView for every grid item.
     */
    class GroupAdapter: ItemGridAdapter() {
        public override fun createPresenter():Presenter {
            return GroupItemViewFactory()
        }

        class GroupItemViewFactory: BaseGridItemPresenter() {
            public override fun createView(context: Context): View {
                return FavGroupItemView(context, null)
            }
        }
    }

    /**
     * Focus goes to the grid view on the first layout pass, and the listener then unregisters
     * itself so later layouts do not pull focus back.
     */
    class FocusOnLayoutListener(private val layout: GroupGridLayout): View.OnLayoutChangeListener {
        override fun onLayoutChange(view: View?, left: Int, top: Int, right: Int, bottom: Int, oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int) {
            layout.getGridView().requestFocus()
            layout.removeOnLayoutChangeListener(this)
        }
    }

    class FocusSearchListener (private val layout: GroupGridLayout, private val fragment: GroupEditorFragment): BaseVerticalGridView.OnFocusSearchListener {
        override fun onFocusSearch(direction: Int, focus: View?): View? {
            when (direction) {
                // FOCUS_LEFT: outside move mode the default search's result is returned; in move
                // mode null is returned.
                17 -> {
                    if(fragment.movingItemView == null) {
                        return focus
                    }
                    return null
                }
                // FOCUS_UP goes to the title's focusable view in either mode.
                33 -> return layout.getTitleView().focusableView
                // FOCUS_RIGHT leads to the host container only outside move mode. In move mode it
                // returns null, as all unlisted directions do.
                66 -> {
                    if (fragment.movingItemView == null) {
                        return fragment.listener.getContainer()
                    }
                    return null
                }

                else -> return null
            }
        }
    }

    // interface
    interface GroupEditorHost {
        fun close()
        fun getContainer(): ViewGroup
        fun getChannelLayout(): ChannelListLayout
        fun showMessage(message: String)
        fun notifyGroupUpdated(data: FavoriteGroupItem)
        fun onGroupRenamed(name: String)
    }
}
