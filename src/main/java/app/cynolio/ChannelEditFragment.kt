/*
 * Lets the user add channels from one group into a favorite group, with a grid for the chosen
 * group beside a grid for the favorites and a row of buttons handled by ChannelEditClickListener.
 * onCreateView builds and wires the views and fills both grids, and the favorites grid shows the
 * helper's cachedChannelItems directly. onStart hashes that list, and isEnabled compares the list
 * against that hash to detect unsaved edits. Key handling pages the focused grid and blocks all
 * input while the helper's animator runs.
 */
package app.cynolio

import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import activity.Selectable
import app.zenlanex.CallbackDispatcher
import app.di.KeyDispatcher
import app.dialog3.TwoButtonDialog
import app.live3.LiveManager
import app.sports.matches.SportsUtils
import app.ui.dialog.DispatchingClickListener
import auth.callbacks.EventDispatcher
import channel.group.FavGroup
import channel.group.Group
import tv.solvinia.mol3.cynolio.BaseVerticalGridView
import tv.solvinia.mol3.cynolio.GroupButtonsLayout
import tv.solvinia.mol3.cynolio.channels.ChannelEditLayout
import tv.solvinia.mol3.real3.R

class ChannelEditFragment(val helper: FavoriteEditHelper, val group: FavGroup) :
    Fragment(), Selectable, KeyDispatcher {
    lateinit var groupButtonLayout: GroupButtonsLayout

    /**
     * Hash of cachedChannelItems taken in onStart; it stays 0 until the first start.
     */
    var favoriteHash = 0

    lateinit var channelEditLayout: ChannelEditLayout

    /**
     * Reading index 0 requires at least one group for the stream type; FavoriteGroupClickListener
     * checks this before it creates the fragment.
     */
    var selectedGroup: Group =
        LiveManager.instance.getGroupsForStreamType(LiveManager.instance.liveInfo.streamType)[0]

    /**
     * Returns true and shows a warning dialog when the favorites list hashes differently from the
     * onStart snapshot; otherwise it returns false and shows no dialog.
     */
    override fun isEnabled(): Boolean {
        if (favoriteHash != helper.cachedChannelItems.hashCode()) {
            val warningDialog = TwoButtonDialog(
                getString(R.string.warning),
                getString(R.string.msg_warning_dialog_channel_edited),
                null,
                getString(R.string.ok),
                getString(R.string.cancel),
                R.drawable.ic_round_border_error,
                0,
                null
            )
            warningDialog.checked = true
            warningDialog.callback = EventDispatcher(
                27,
                warningDialog,
                this
            )
            warningDialog.show(parentFragmentManager, "TwoButtonDialog")
            return true
        }
        return false
    }

    /**
     * Consumes every key while the helper's animation runs, so no key reaches the grids or buttons
     * until it finishes.
     */
    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        if (helper.animatorSet.isRunning) {
            return true
        }
        // Action 0 is KeyEvent.ACTION_DOWN, so paging happens once per press, and key-up events
        // fall through to return false.
        if (event.action == 0) {
            when (event.keyCode) {
                // Channel up/down pages the focused grid
                166, 167 -> {
                    // Channel keys are still consumed when neither grid has focus, for example
                    // while a button is focused.
                    if (!channelEditLayout.favEditGrid.hasFocus() && !channelEditLayout.editChannelGrid.hasFocus()) {
                        return true
                    }
                    val isChannelUp = event.keyCode == 166
                    if (channelEditLayout.editChannelGrid.hasFocus()) {
                        // Moves eleven positions per press: from position 20, channel up selects 9
                        // and channel down selects 31.
                        channelEditLayout.editChannelGrid.gridView.moveSelectionBy(if (isChannelUp) -11 else 11)
                    } else if (channelEditLayout.favEditGrid.hasFocus()) {
                        channelEditLayout.favEditGrid.gridView.moveSelectionBy(if (isChannelUp) -11 else 11)
                    }
                    return true
                }
            }
        }
        return false
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        viewGroup: ViewGroup?,
        bundle: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.fragment_fav_editor_channel_edit, viewGroup, false)
        val groupButtonsLayout = view.findViewById<GroupButtonsLayout>(R.id.add_channels_button_layout)
        groupButtonsLayout.setTitleEventListener(ChannelEditClickListener(this, 0))
        groupButtonsLayout.setOnClickListenerButtonOne(ChannelEditClickListener(this, 1))
        groupButtonsLayout.setOnClickListenerButtonTwo(ChannelEditClickListener(this, 2))
        groupButtonsLayout.setOnClickListenerButtonThree(ChannelEditClickListener(this, 3))
        groupButtonsLayout.setOnFocusSearchListener(
            CallbackDispatcher(
                this,
                3
            )
        )
        groupButtonLayout = groupButtonsLayout
        // The focus listener below reads the lateinit channelEditLayout property, so it must not
        // run before that property is assigned further down.
        val channelEditLayout2 = view.findViewById<ChannelEditLayout>(R.id.channels_channel_edit_layout)
        // Moves focus between the group grid, the favorite grid and the buttons
        val onFocusSearchListener = object : BaseVerticalGridView.OnFocusSearchListener {
            override fun onFocusSearch(direction: Int, focused: View?): View? {
                // Right goes from editChannelGrid to favEditGrid; left goes from favEditGrid to
                // editChannelGrid and from there to the first focusable button; any other case
                // returns null.
                if (direction != View.FOCUS_LEFT) {
                    if (direction == View.FOCUS_RIGHT) {
                        if (channelEditLayout.editChannelGrid.hasFocus()) {
                            return channelEditLayout.favEditGrid
                        }
                    }
                } else {
                    if (channelEditLayout.favEditGrid.hasFocus()) {
                        return channelEditLayout.editChannelGrid
                    }
                    if (channelEditLayout.editChannelGrid.hasFocus()) {
                        return groupButtonLayout.getFirstFocusableView()
                    }
                }
                return null
            }
        }
        channelEditLayout2.setFocusSearchListenerFavorite(onFocusSearchListener)
        channelEditLayout2.setFocusSearchListenerGroup(onFocusSearchListener)
        channelEditLayout2.setOnItemCheckedListenerGroup(EventDispatcher(28, this, channelEditLayout2))
        channelEditLayout2.setOnItemClickListenerFavorite(
            DispatchingClickListener(
                6,
                channelEditLayout2,
                this
            )
        )
        channelEditLayout = channelEditLayout2
        updateGroupTitle(selectedGroup.name)
        channelEditLayout.setChannelListTitle(group.name)
        // Initial focus lands on the button row rather than on either grid.
        groupButtonLayout.getFirstFocusableView().requestFocus()
        val channels = selectedGroup.channels
        channelEditLayout.setGroupChannels(helper.wrapChannels(channels))
        // The favorites grid shows the helper's own list, the same one whose hash isEnabled
        // checks, while the group grid gets the items built by wrapChannels.
        val favoriteChannels = helper.cachedChannelItems
        channelEditLayout.setFavoriteChannels(favoriteChannels)
        return view
    }

    override fun onStart() {
        super.onStart()
        // Runs on each start, so the baseline for detecting edits is taken again whenever the
        // fragment starts.
        helper.cachedChannelItems.also { favoriteHash = it.hashCode() }
    }

    /**
     * Keeps the group grid's title and the first button's label in step with the chosen group.
     */
    fun updateGroupTitle(title: String) {
        channelEditLayout.setGroupListTitle(title)
        groupButtonLayout.setButtonOneText(SportsUtils.formatLabel(getString(R.string.group), title))
    }

    companion object {
        const val INITIAL_INDEX4 = 0
    }
}
