/*
 * Shows and edits the channels of one favourite group on a key-driven TV screen, with a move mode
 * for reordering and deleting rows. A long press stores the row in movingItemView and turns move
 * mode on. While it is set, D-pad up/down swaps the row with a neighbour, channel up/down moves it
 * by up to 11 places, and D-pad right removes it from the favourites with a fade-out that
 * DeleteAnimationListener completes. Each move updates the group model, queues a database write,
 * then mirrors the change in the helper's cached items and the grid adapter, in that order. The
 * helper's AnimatorSet and the handler's delayed message hold back keys while work is in flight.
 */
package app.cynolio

import activity.Selectable
import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import app.cynolio.channels.ChannelItem
import app.cynolio.channels.MoveChannelItemView
import app.di.KeyDispatcher
import app.favorites2.FavoriteGroupItem
import channel.group.FavGroup
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.launch
import kotlinx.coroutines.AppUtils
import app.live3.LiveManager
import live.db.coroutines.LiveDbMgr
import app.screen.Logger2
import app.channel.state.ChannelMappings
import app.mapper.DataMappers as SortSettings
import app.util.AppHelpers
import java.util.Collections
import tv.solvinia.mol3.cynolio.BaseVerticalGridView
import tv.solvinia.mol3.cynolio.channels.ChannelListLayout
import tv.solvinia.mol3.live.channel.Channel
import tv.solvinia.mol3.real3.R
import tv.solvinia.molprovider.module.db.live.favorite.LiveFavoriteChannelEntity

class ChannelListFragment(
    val helper: FavoriteEditHelper,
    val focusCallback: (View?) -> View?,
) : Fragment(), KeyDispatcher, Selectable {
    companion object {
        const val INITIAL_STATE = 0
    }

    /**
     * Supplies the grid that receives focus when the user leaves this list to the left; it is only
     * asked during a focus search.
     */
    fun interface GridProvider {
        fun provideGrid(): BaseVerticalGridView
    }

    val fragmentContainerId = R.id.fragment_container

    /**
     * Casts the fragment's root view on first access and keeps it, so it must not be read before
     * onCreateView has returned.
     */
    private val layoutLazy: ChannelListLayout by lazy { view as ChannelListLayout }

    /**
     * Main-thread handler used only as a timer: while message 4096 is pending, further move keys
     * do nothing.
     */
    val handler = Handler(Looper.getMainLooper())

    /**
     * Must be assigned before the first leftward focus search out of the grid, or reading it
     * throws.
     */
    lateinit var listener: GridProvider

    var selectedGroup: FavoriteGroupItem? = null

    /** The selected favourite group row (selectedGroup). */
    val selectedFavGroupItem: FavoriteGroupItem?
        get() = selectedGroup

    /** The container the editor fragments are added to (fragmentContainerId). */
    val containerId: Int
        get() = fragmentContainerId
    /**
     * The row currently being moved; non-null means move mode is on, and every move or delete key
     * acts on this view.
     */
    var movingItemView: MoveChannelItemView? = null

    /**
     * Leaves move mode if it is on: the layout switches back, the row hides its move icon, goes
     * back to marquee and takes focus. Returns true only when there was a move mode to leave.
     */
    override fun isEnabled(): Boolean {
        if (movingItemView != null) {
            getListLayout().setMoveMode(false)
            movingItemView?.let {
                it.setMoveIconVisible(false)
                it.setChannelNameEllipsize(TextUtils.TruncateAt.MARQUEE)
                it.requestFocus()
                movingItemView = null
            }
            return true
        }

        return false
    }

    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        // While the delete animation runs, every key is swallowed, so no move or second delete can
        // act on a row that is about to be removed.
        if (helper.animatorSet.isRunning) {
            return true
        }
        when (event.keyCode) {
            KeyEvent.KEYCODE_DPAD_RIGHT -> {
                // Delete fires on key release, so one press starts one animation; the favourite
                // flag is cleared at once, and the row leaves the lists only when the animation
                // ends.
                if (movingItemView != null && event.action == KeyEvent.ACTION_UP) {
                    val channel2Delete = movingItemView!!.item as ChannelItem
                    val group = selectedGroup!!
                    LiveManager.InstanceHolder.instance.setFavorite(
                        group.groupItem,
                        channel2Delete.channel,
                        false
                    )
                    // Animation for item deletion
                    val view2Delete: MoveChannelItemView = movingItemView!!

                    // The row slides sideways by a dimension resource and fades to zero, both over
                    // 200 ms and played together.
                    val animatorList = mutableListOf<Animator>()
                    ObjectAnimator.ofFloat(
                        view2Delete,
                        "translationX",
                        view2Delete.context.resources.getDimensionPixelOffset(R.dimen.fav_edit_ch_list_item_del_ani_x_long)
                            .toFloat()
                    ).apply {
                        duration = 200
                    }.also {
                        animatorList.add(it)
                    }
                    ObjectAnimator.ofFloat(view2Delete, "alpha", 0f).apply {
                        duration = 200
                    }.also {
                        animatorList.add(it)
                    }

                    val animations = ArrayList<Animator>(animatorList)
                    // A new AnimatorSet replaces the helper's shared one, so the isRunning check
                    // at the top of this method sees this animation.
                    helper.animatorSet = AnimatorSet()
                    helper.animatorSet.playTogether(animations)
                    helper.animatorSet.addListener(DeleteAnimationListener(this))
                    helper.animatorSet.start()
                    return true
                }
            }
            KeyEvent.KEYCODE_DPAD_UP, KeyEvent.KEYCODE_DPAD_DOWN -> {
                if (movingItemView != null) {
                    // Only key-down moves the row and is consumed; key-up falls through to return
                    // false.
                    if (event.action == KeyEvent.ACTION_DOWN) {
                        // A pending message means a move ran within the last 200 ms, so the key is
                        // consumed without moving; a held key moves the row at most one step per
                        // 200 ms.
                        if (!handler.hasMessages(4096)) {
                            val gridView = getListLayout().channelGridView
                            // Single-step moves are animated: an animator taken off by a
                            // channel-key jump is put back here.
                            if (gridView.itemAnimator == null) {
                                gridView.itemAnimator = gridView.savedItemAnimator
                            }
                            moveChannelByKey(event) { group, fromPosition, toPosition ->
                                val channelMgr = LiveManager.InstanceHolder.instance.channelMgr.favorites
                                // These moves only swap adjacent rows, and for one step a swap
                                // gives the same order as the remove-and-insert done afterwards on
                                // the cache and adapter.
                                val channels = group.channels2
                                val fromChannel = channels[fromPosition]
                                val toChannel = channels[toPosition]
                                // In sort mode 3, channels is kept swapped in step with
                                // channels2.
                                val swapOrdered = SortSettings.getFavSortOption(true) == 3
                                Collections.swap(channels, fromPosition, toPosition)
                                if (swapOrdered) {
                                    Collections.swap(group.channels, fromPosition, toPosition)
                                }

                                // Entities for both channels are built on the main thread and
                                // handed to a lazily started job queued with LiveDbMgr, which
                                // swaps their stored positions in the group.
                                val groupId = group.uid.groupId
                                val fromData = AppUtils.toFavoriteChannelEntity(fromChannel)
                                val toData = AppUtils.toFavoriteChannelEntity(toChannel)
                                LiveDbMgr.enqueue(LiveDbMgr.scope.launch(start = CoroutineStart.LAZY) {
                                    LiveDbMgr.swapFavChannelPosition(groupId, fromData, toData)
                                })

                                // Listeners are notified after the in-memory swap, so they see the
                                // new order even before the database job has run.
                                channelMgr.notifyListeners()
                            }

                            handler.sendEmptyMessageDelayed(4096, 200)
                        }
                        return true
                    }
                }
            }
            KeyEvent.KEYCODE_CHANNEL_UP, KeyEvent.KEYCODE_CHANNEL_DOWN -> {
                // Channel keys act only while the grid has focus and only on key-down; otherwise
                // they fall through and return false.
                if (getListLayout().channelGridView.hasFocus() && event.action == KeyEvent.ACTION_DOWN) {
                    if (movingItemView != null) {
                        if (!handler.hasMessages(4096)) {
                            val gridView = getListLayout().channelGridView
                            // Jumps over many rows run without an item animator; it is saved so a
                            // later D-pad move can restore it.
                            gridView.itemAnimator?.let {
                                gridView.savedItemAnimator = it
                                gridView.itemAnimator = null
                            }
                            moveChannelByKey(event) { group, fromPosition, toPosition ->
                                val channelMgr = LiveManager.InstanceHolder.instance.channelMgr.favorites
                                val channels = group.channels2
                                // Works on a copy: the moved channel is taken out and reinserted
                                // at the target, e.g. from 3 to 14 shifts rows 4 to 14 up by one,
                                // and the copy then replaces the group's channels.
                                val sorted = ArrayList<Channel>()
                                sorted.addAll(channels)
                                val removed = sorted.removeAt(fromPosition)
                                sorted.add(toPosition, removed)
                                group.setChannels(sorted)

                                val groupId = group.uid.groupId
                                // Every channel is written with its index in the new list as
                                // position, since a jump changes the positions of all rows between
                                // source and target.
                                val favChannels = sorted.map { data ->
                                    LiveFavoriteChannelEntity.FavChannelData(
                                        position = sorted.indexOf(data),
                                        favChannel = LiveFavoriteChannelEntity.ChannelData(
                                            data.uid.serverId,
                                            data.uid.groupId,
                                            channelType = ChannelMappings.streamTypeToIndex(data.uid.streamType),
                                            streamId = data.uid.channelId,
                                            netId = data.netId(),
                                            name = data.name,
                                            tpId = data.tpId(),
                                            tsId = data.tsId(),
                                        )
                                    )
                                }
                                LiveDbMgr.enqueue(LiveDbMgr.scope.launch(start = CoroutineStart.LAZY) {
                                    LiveDbMgr.updateFavChannelsPosition(groupId, favChannels)
                                })

                                channelMgr.notifyListeners()
                            }

                            // Channel-key moves are held to one every 500 ms.
                            handler.sendEmptyMessageDelayed(4096, 500)
                        }
                    } else {
                        // Outside move mode the channel keys page the selection 11 rows up or down
                        // without changing any data.
                        val moveTo =
                            if (event.keyCode == KeyEvent.KEYCODE_CHANNEL_UP) -11 else 11
                        getListLayout().channelGridView.moveSelectionBy(moveTo)
                    }

                    return true
                }
            }
        }
        return false
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view =
            inflater.inflate(R.layout.fragment_fav_editor_channel_list, container, false)
        val layout = view as ChannelListLayout
        // The add-channels button opens the channel editor for the selected group.
        layout.setAddChannelsButtonClickListener(FavoriteGroupClickListener(this, 0))
        // A short click on any row ends move mode; the result of isEnabled is not used here.
        layout.setOnItemClickListener {
            isEnabled()
        }
        // A long press starts move mode on the pressed row or hands it over from the previous row,
        // which loses its icon and goes back to marquee. Long-pressing the row already moving
        // changes nothing, and the press is always consumed.
        layout.setOnItemLongClickListener { view ->
            val moveView = view as MoveChannelItemView
            if (movingItemView != moveView) {
                val itemView = movingItemView
                layout.channelGridView.requestFocus()
                layout.setMoveMode(true)
                if (itemView != null) {
                    itemView.setMoveIconVisible(false)
                    itemView.setChannelNameEllipsize(TextUtils.TruncateAt.MARQUEE)
                }

                moveView.setMoveIconVisible(true)
                // The moving row's name is cut with an ellipsis instead of scrolling.
                moveView.setChannelNameEllipsize(TextUtils.TruncateAt.END)

                movingItemView = moveView
            }
            true
        }
        layout.setOnItemFocusChangeListener(FocusChangeHandler(1, this, layout))
        // Leaving left reaches the other grid only outside move mode; returning null while moving
        // keeps focus in the list. Up from the grid goes to the add-channels button.
        layout.setOnFocusSearchListener { direction, _ ->
            when (direction) {
                View.FOCUS_LEFT -> {
                    if (movingItemView == null) listener.provideGrid()
                    else null
                }
                View.FOCUS_UP -> {
                    layout.addChannelsButton
                }
                else -> null
            }
        }
        layout.setFocusListener(object : ChannelListLayout.FocusSearchHandler {
            // Only a leftward move from the add-channels button is redirected through
            // focusCallback; every other focus move keeps the proposed view.
            override fun resolveFocus(focused: View, proposed: View?, direction: Int): View? {
                return when {
                    focused.id == layout.addChannelsButton.id &&
                            direction == View.FOCUS_LEFT -> {
                                this@ChannelListFragment.focusCallback.invoke(proposed)
                            }
                    else -> proposed
                }
            }
        })
        return layout
    }

    fun getListLayout(): ChannelListLayout = layoutLazy

    /**
     * Finds the moving row's adapter index, works out the target from the key and, if there is
     * one, calls callback to update the model and database before moving the item in the helper's
     * cache and in the adapter. A target of -1 means the row already sits at that edge, and
     * nothing changes.
     */
    fun moveChannelByKey(event: KeyEvent, callback: (FavGroup, Int, Int) -> Unit) {
        with(getListLayout()) {
            val item = requireNotNull(movingItemView).item as ChannelItem
            val fromPosition = adapter.items.indexOf(item)
            // If the moving row's item is not among the adapter's items, only a log entry is
            // written.
            if (fromPosition < 0) {
                Logger2.logInfo(
                    "ChannelListFragment",
                    "handleUpDownChannelMoveMode - invalid fromPosition"
                )
                return
            }

            var toPosition = -1
            when (event.keyCode) {
                KeyEvent.KEYCODE_DPAD_UP -> { // Swap channel with an upper item
                    if (fromPosition > 0)
                        toPosition = fromPosition - 1
                }
                // Clamped at the top: from position 5 the target is -6, raised to 0; from 0 there
                // is no target.
                KeyEvent.KEYCODE_CHANNEL_UP -> { // Move channel up by 11 items
                    if (fromPosition > 0) {
                        toPosition = fromPosition - 11
                        if (toPosition < 0)
                            toPosition = 0
                    }
                }
                KeyEvent.KEYCODE_DPAD_DOWN -> { // Swap channel with an item below
                    if (fromPosition < itemCount - 1)
                        toPosition = fromPosition + 1
                }
                // Clamped at the end: with 20 items, position 15 gives 26, lowered to 19; the last
                // row has no target.
                KeyEvent.KEYCODE_CHANNEL_DOWN -> { // Move channel down by 11 items
                    if (fromPosition < itemCount - 1) {
                        toPosition = fromPosition + 11
                        if (toPosition > itemCount - 1)
                            toPosition = itemCount - 1
                    }
                }
                else -> {}
            }
            if (toPosition >= 0) {
                val fromItem = movingItemView!!
                val channelItem = fromItem.item as ChannelItem

                Logger2.logInfo(
                    "ChannelListFragment",
                    "handleUpDownChannelMoveMode - move item - " +
                            "$fromPosition-${channelItem.channel.uid} <-> " +
                            "$toPosition-${(adapter.items[toPosition] as ChannelItem).channel.uid}"
                )

                // selectedGroup must be set while in move mode; the callback edits its FavGroup.
                val categoryData = selectedGroup!!.groupItem
                callback(categoryData, fromPosition, toPosition)

                // Move the cached item and update the recycler view
                helper.cachedChannelItems.let { items ->
                    val removed = items.removeAt(fromPosition)
                    items.add(toPosition, removed)
                }

                // Remove and insert keep the adapter's data in the new order, while
                // notifyItemMoved lets the grid show one move instead of a full redraw.
                with(adapter) {
                    val movedItem = getItem(fromPosition)
                    removeItem(fromPosition)
                    insertItem(toPosition, movedItem)
                    notifyItemMoved(fromPosition, toPosition)
                }
            }
        }
    }

    /**
     * Rebuilds the helper's cached items from the selected group and shows them, or shows help
     * text; selectedGroup must be set. Only a group of type 1 lists channels; any other type hides
     * the grid and shows the create-group message.
     */
    fun refreshChannelItems() {
        if (selectedGroup!!.type == 1) {
            with(getListLayout()) {
                setGroupName(selectedGroup!!.groupItem.name)
            }
            val data = selectedGroup!!.groupItem

            val cachedChannelItems = this@ChannelListFragment.helper.cachedChannelItems
            // The cache is cleared and refilled from channels2 so it matches the group's current
            // order.
            cachedChannelItems.clear()
            val channels =
                data.channels2

            for (channel in channels)
                cachedChannelItems.add(ChannelItem(channel))
            AppHelpers.logDebug(
                "FavoriteEditHelper",
                "refreshFavoriteChannelItems - mCachedChannelItem: $cachedChannelItems"
            )
            // An empty group shows the layout's help view instead of an empty grid.
            if (cachedChannelItems.isEmpty()) {

                getListLayout().showHelp()
            } else {
                getListLayout().titleLayout.visibility = View.VISIBLE
                getListLayout().helpLayout.visibility = View.GONE
                getListLayout().channelGridView.visibility = View.VISIBLE
                getListLayout().setItems(cachedChannelItems)
            }


            return
        }

        with(getListLayout()) {
            titleLayout.visibility = View.GONE
            helpLayout.visibility = View.VISIBLE
            channelGridView.visibility = View.GONE
            val message = resources.getString(R.string.msg_help_create_group)
            helpTextView.text = message
        }
    }
}
