/*
 * Routes one View click to one of many unrelated screen actions, chosen by the integer fixed at
 * construction. The constructor only stores caseIndex, target and arg, and onClick casts those two
 * objects per branch before calling into fragments, dialogs and the LiveManager singleton. Cases 4
 * and 5 work as a pair: case 4 opens the add-group dialog and attaches a new instance with case 5
 * as its confirm listener, and both share the toast fields on GroupEditorFragment. Cases 9 and 10
 * build list dialogs and pass item selection on to CallbackDispatcher under its own numeric codes.
 */
package app.ui.dialog

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.RelativeLayout
import android.widget.Toast

import androidx.fragment.app.FragmentActivity

import kotlinx.coroutines.launch

import app.sports2.BaseItemAdapter
import channel.group.FavGroup
import app.dialog3.OnOptionSelectedListener
import app.zenlanex.CallbackDispatcher
import app.mobile.refreshServerInfo
import app.dialog3.EditTextDialogFragment
import app.cynolio.ChannelEditFragment
import app.cynolio.GroupEditorFragment
import app.cynolio.ItemRemoveAnimatorListener
import app.favorites2.FavoriteGroupItem
import app.sports.grid.BaseGridAdapter
import app.dialog.list.ListDialog
import app.dialog.list.ListDialogItem
import app.live3.LiveManager
import app.login.AdvancedOptionsDialog
import app.mobile.MobileClickListener
import app.dashboard.overview.OverviewOptionsAdapter
import overview.ReadMoreDialog
import app.filter.Playback
import playback.ui.PlaybackQueueAdapter
import recording.RecordingsManager
import app.recordings.RecordingsContentFragment
import app.recordings.RefreshCallback
import app.sports.tour.ScheduledGridAdapter
import app.storage.StorageManager2
import watchlist.WatchlistItem
import app.prepare.WordCrumbAdapter

import tv.solvinia.mol3.alarm.AlarmEventNameClickListener
import tv.solvinia.mol3.alarm.AlarmOptionsItem
import tv.solvinia.mol3.cynolio.channels.ChannelEditLayout
import tv.solvinia.mol3.cynolio.group.FavGroupItemView
import tv.solvinia.mol3.cynolio.group.GroupGridLayout
import tv.solvinia.mol3.mobile.MobileActivity
import tv.solvinia.mol3.real3.R
import tv.solvinia.mol3.rec.RecordingsBrowseActivity
import tv.solvinia.mol3.register.server.add.ItemLayoutSelectorListDialog
import tv.solvinia.mol3.register.server.add.UserAgentLayoutSelector
import tv.solvinia.mol3.universalsearch.model.Searchable
import tv.solvinia.mol3.vod.ui.dashboard.DashboardHostViewModel
import tv.solvinia.mol3.vod.ui.dashboard.content.child.overview.DashboardOverviewFragment
import tv.solvinia.mol3.vod.ui.search.StreamSearchOverviewFragment
import tv.solvinia.molprovider.module.config.UserAgent
import tv.solvinia.stream.model.Detail

/**
 * Click listener shared by several screens; [caseIndex] selects the handler,
 * [target] and [arg] are the objects that handler works on.
 */
class DispatchingClickListener(val caseIndex: Int, val target: Any?, val arg: Any?) :
    View.OnClickListener {
    /**
     * Each case casts target and arg to fixed types, so a listener built with a mismatched pair
     * throws ClassCastException only when clicked. Any caseIndex outside 2..17 falls to the else
     * branch.
     */
    override fun onClick(view: View?) {
        // Cases 0, 1 and every value above 17 all reach the else branch, which expects a Detail
        // and a StreamSearchOverviewFragment.
        when (caseIndex) {
            2 -> {
                // A null target means the programme is not on the watchlist yet, so the branch
                // below adds it instead of removing it.
                val item = target as WatchlistItem?
                val dialog = arg as AlarmOptionsItem
                // Removes the existing entry, or adds one for the alarm's programme.
                if (item != null) {
                    dialog.watchlistMgr.remove(item)
                } else {
                    // Adding needs the alarm item, its epg, the channel, its server and its group
                    // to all resolve; any missing one throws a NullPointerException before
                    // anything is added.
                    val alarmItem = dialog.alarmItem!!
                    val epg = alarmItem.epg ?: throw NullPointerException("invalid epg")
                    val liveManager = LiveManager.instance
                    val channel = liveManager.getChannel(alarmItem.channelUid)!!
                    val watchlistManager = dialog.watchlistMgr
                    val serverName = liveManager.getServer(channel.uid.serverId)!!.name
                    // The channel key doubles as the group lookup key, and it supplies the group
                    // name that is stored with the watchlist entry.
                    val groupUid = channel.toChannelKey()
                    // A false result means the manager declined the entry, which the toast reports
                    // as already added.
                    if (!watchlistManager.add(
                            serverName,
                            liveManager.channelMgr.getGroup(groupUid)!!.name,
                            channel,
                            LiveManager.getChannelLogoUri(channel),
                            epg
                        )
                    ) {
                        Toast.makeText(dialog.requireContext(), R.string.already_added, Toast.LENGTH_SHORT).show()
                    }
                }
                // Reached after both the remove and the add paths, including a declined add, so
                // the dialog always closes once the work is done.
                dialog.dismiss()
            }
            3 -> {
                val listener = target as AlarmEventNameClickListener
                val dialog = arg as EditTextDialogFragment
                // Unlike case 5, there is no emptiness check here, so all-blank input stores an
                // empty event name.
                val name = dialog.editText.text.toString().trim()
                val alarmEventNameFragment = listener.fragment
                // The model and the visible label get the same trimmed string, so they stay in
                // step without a reload.
                alarmEventNameFragment.alarmItem!!.alarmData.eventName = name
                alarmEventNameFragment.editViews.eventValue.text = name
                dialog.dismiss()
            }
            4 -> {
                val fragment = target as GroupEditorFragment
                val layout = arg as GroupGridLayout
                val movingView = fragment.movingItemView
                // While a header is in move mode, any click only ends move mode and restores
                // focus. Clearing movingItemView makes the next click take the normal path.
                if (movingView != null) {
                    movingView.setMoveMode(false)
                    movingView.requestFocus()
                    // The moving view's item must be a FavoriteGroupItem, or this cast throws.
                    val item = movingView.item as FavoriteGroupItem
                    item.isMoveMode = false
                    // The grid refresh comes after the move flag is cleared, so the item redraws
                    // without its move state.
                    fragment.getGroupGrid().updateGroup(item)  // Notify item changed.
                    fragment.movingItemView = null
                } else {
                    // The clicked view must be a FavGroupItemView; it supplies the item whose type
                    // picks the path.
                    val item = (view as FavGroupItemView).item as FavoriteGroupItem
                    // Items of type 0 open the naming dialog; every other type is handed to the
                    // helper.
                    if (item.type == 0) {
                        // Both limits must hold. For example, with 10 favourite groups already
                        // present the second test fails, and the toast is shown with "10" put into
                        // its message.
                        if (layout.itemCount < 11 && LiveManager.instance.getFavoriteGroups().size < 10) {
                            val dialog = EditTextDialogFragment(
                                fragment.getString(R.string.group_name), null,
                                fragment.getString(R.string.add_group),
                                fragment.getString(R.string.ok)
                            )
                            dialog.show(fragment.parentFragmentManager, "EditTextDialog")
                            // The confirm listener swaps the roles: the dialog becomes the target
                            // and this fragment becomes the arg, matching the casts in case 5.
                            dialog.confirmClickListener = DispatchingClickListener(5, dialog, fragment)
                        } else {
                            val context = fragment.requireContext()
                            // The previous short toast is cancelled first, so repeated clicks
                            // replace the message instead of queuing several.
                            GroupEditorFragment.shortToast?.cancel()
                            val toast = Toast.makeText(context, context.getString(R.string.msg_create_group_failed, "10"), Toast.LENGTH_SHORT)
                            toast.show()
                            GroupEditorFragment.shortToast = toast
                        }
                    } else {
                        fragment.helper.onGroupClicked()
                    }
                }
            }
            5 -> {
                val dialog = target as EditTextDialogFragment
                val fragment = arg as GroupEditorFragment
                val input = dialog.editText.text.toString().trim()
                if (input.isNotEmpty()) {
                    val liveManager = LiveManager.instance
                    val groupMgr = liveManager.channelMgr.favorites
                    val streamType = liveManager.liveInfo.streamType
                    // The name must be unique only among the groups of the current stream type.
                    val alreadyExist = groupMgr.getGroupList(streamType).any { it.name == input }
                    if (alreadyExist) {
                        val context = fragment.requireContext()
                        GroupEditorFragment.longToast?.cancel()
                        val toast = Toast.makeText(context, R.string.group_name_already_exist, Toast.LENGTH_SHORT)
                        toast.show()
                        GroupEditorFragment.longToast = toast
                        // Returning here leaves the dialog open, so the user can change the name
                        // and confirm again.
                        return
                    }
                    // Starting at -1 means that with no groups the new group gets id 0 and
                    // position 0. With ids 3 and 7 at positions 0 and 1, it gets id 8 and position
                    // 2. The scan covers getFavoriteGroups(), a different source from the
                    // duplicate check above.
                    var maxGroupId = -1
                    var maxPosition = -1
                    LiveManager.instance.getFavoriteGroups().forEach { group ->
                        val id = group.uid.groupId
                        if (id > maxGroupId) {
                            maxGroupId = id
                        }
                        val position = group.position
                        if (position > maxPosition) {
                            maxPosition = position
                        }
                    }
                    val manager = LiveManager.instance
                    val group = FavGroup(maxGroupId + 1, maxPosition + 1, input, manager.liveInfo.streamType)
                    // The group is registered with the manager before it is added to the grid, so
                    // the model already holds it when the grid shows it.
                    manager.channelMgr.favorites.addGroup(group)
                    // The soft keyboard is hidden before the dialog is dismissed.
                    dialog.hideSoftInput()
                    fragment.getGroupGrid().addGroup(FavoriteGroupItem(1, group))
                    dialog.dismiss()
                } else {
                    // This path is reached when the trimmed input is empty. The dialog stays open,
                    // and the long toast slot is reused just as for a duplicate name.
                    val context = fragment.requireContext()
                    GroupEditorFragment.longToast?.cancel()
                    val toast = Toast.makeText(context, R.string.invalid_group_name, Toast.LENGTH_SHORT)
                    toast.show()
                    GroupEditorFragment.longToast = toast
                }
            }
            6 -> {
                val layout = target as ChannelEditLayout
                val fragment = arg as ChannelEditFragment
                // Clicks do nothing unless the favourite grid has focus and holds at least one
                // item.
                if (layout.favEditGrid.hasFocus() && layout.favoriteItemCount > 0) {
                    val focusedItem = layout.focusedItem
                    val animatorSet = AnimatorSet()
                    val helper = fragment.helper
                    // The set is stored on the helper first, so the later listener and start calls
                    // through helper.animatorSet act on this same instance.
                    helper.animatorSet = animatorSet
                    val animators = ArrayList<Animator>()
                    // The slide by a dimension offset and the fade to alpha 0 both last 200 ms and
                    // run together.
                    val objectAnimator = ObjectAnimator.ofFloat(
                        focusedItem, "translationX",
                        focusedItem.context.resources.getDimensionPixelOffset(R.dimen.fav_edit_ch_list_item_del_ani_x_short).toFloat()
                    )
                    objectAnimator.duration = 200L
                    animators.add(objectAnimator)
                    val alphaAnimator = ObjectAnimator.ofFloat(focusedItem, "alpha", 0.0f)
                    alphaAnimator.duration = 200L
                    animators.add(alphaAnimator)
                    animatorSet.playTogether(ArrayList(animators))
                    // Whatever happens once the animation ends is left to
                    // ItemRemoveAnimatorListener, which receives the focused item and the
                    // fragment.
                    helper.animatorSet.addListener(ItemRemoveAnimatorListener(focusedItem, fragment))
                    helper.animatorSet.start()
                }
            }
            7 -> {
                val activity = target as MobileActivity
                // A non-null launcher switches the screen to the verify-device layout with a
                // sign-in button; otherwise a loading bar appears and the server info is
                // refreshed.
                if (activity.accountLauncher != null) {
                    activity.rootLayout.setBackgroundResource(R.drawable.bg_activity_mobile_verify_device)
                    activity.logoImage.visibility = View.GONE
                    activity.titleText.visibility = View.VISIBLE
                    activity.titleText.text = activity.resources.getString(R.string.verify_device)
                    val descText = activity.descText
                    descText.text = descText.resources.getString(R.string.verify_device_desc)
                    (descText.layoutParams as RelativeLayout.LayoutParams).addRule(RelativeLayout.BELOW, R.id.title_activity_mobile)
                    activity.qrContainer.visibility = View.GONE
                    activity.continueBtnImage.visibility = View.VISIBLE
                    activity.continueBtnText.text = activity.resources.getString(R.string.sign_in_google)
                    // The continue button is rebound to MobileClickListener with code 2, so its
                    // next click runs that listener's handler instead of its earlier one.
                    activity.continueBtnContainer.setOnClickListener(MobileClickListener(activity, 2))
                    activity.cancelBtn.visibility = View.VISIBLE
                } else {
                    activity.loadingBar.visibility = View.VISIBLE
                    // The refresh runs in the activity's own coroutine scope, while the loading
                    // bar stays visible.
                    activity.scope.launch { refreshServerInfo(activity) }
                }
            }
            8 -> {
                val fragment = target as RecordingsContentFragment
                val activity = arg as RecordingsBrowseActivity
                // With exactly one storage the toast only warns; the storage check below still
                // runs.
                if (StorageManager2.InstanceHolder.instance.storageInfos.size == 1) {
                    Toast.makeText(fragment.requireContext(), R.string.only_one_storage_exists, Toast.LENGTH_LONG).show()
                }
                // RefreshCallback wraps the fragment, so the check's result is reported back to
                // this screen.
                RecordingsManager.checkStorageForRecordings(activity, activity.recordPath, RefreshCallback(fragment))
            }
            9 -> {
                val selector = target as UserAgentLayoutSelector
                val fragment = arg as AdvancedOptionsDialog
                val items = ArrayList<ListDialogItem>()
                // Item ids run 1 to 3, while list positions run 0 to 2; selectedPosition below
                // refers to positions.
                items.add(ListDialogItem(1, fragment.getString(R.string.default_)))
                items.add(ListDialogItem(2, fragment.getString(R.string.change_agent_custom_1)))
                items.add(ListDialogItem(3, fragment.getString(R.string.change_agent_custom_2)))
                val agent = selector.agent
                // The custom 1 agent maps to position 1, the custom 2 agent to position 2, and any
                // other agent string to position 0, the default entry.
                val selectedPosition = if (agent == UserAgent.USER_AGENT_CUSTOM_1.agent) {
                    1
                } else if (agent != UserAgent.USER_AGENT_CUSTOM_2.agent) {
                    0
                } else {
                    2
                }
                val dialog = ListDialog(null, selectedPosition, items)
                dialog.backgroundColorRes = R.color.black
                // The 10 here is a CallbackDispatcher code, not this class's case 10.
                dialog.itemClickListener = CallbackDispatcher(selector, 10)
                dialog.show(fragment.parentFragmentManager, "ListDialog")
            }
            10 -> {
                val selectorDialog = target as ItemLayoutSelectorListDialog
                val context = arg as Context
                // The dialog is built from the selector's title, start position and items, and the
                // selection goes to CallbackDispatcher code 12.
                val listDialogData = selectorDialog.getListDialogData()
                val dialog = ListDialog(listDialogData.title, listDialogData.startPosition, listDialogData.items)
                dialog.itemClickListener = CallbackDispatcher(listDialogData, 12)
                // The context must be a FragmentActivity, because it is cast to that class and to
                // Activity for showDialog.
                dialog.showDialog((context as FragmentActivity).supportFragmentManager, "ListDialog", context as Activity)
            }
            11 -> {
                val adapter = target as BaseItemAdapter
                val holder = arg as BaseItemAdapter.ItemViewHolder
                // A plain click is passed on as a long press. When the adapter has no listener,
                // the safe call makes the click a no-op.
                adapter.listener?.onItemLongPressed(holder)
            }
            12 -> {
                val adapter = target as ScheduledGridAdapter
                val holder = arg as BaseItemAdapter.ItemViewHolder
                // Same forwarding as case 11, for the scheduled grid adapter.
                adapter.listener?.onItemLongPressed(holder)
            }
            13 -> {
                val adapter = target as BaseGridAdapter
                val holder = arg as BaseItemAdapter.ItemViewHolder
                // Same forwarding as case 11, for the base grid adapter.
                adapter.listener?.onItemLongPressed(holder)
            }
            14 -> {
                val holder = target as WordCrumbAdapter.WordCrumbViewHolder
                val wordCrumb = arg as Searchable
                // The Searchable bound to this listener is passed straight to the holder's
                // callback.
                holder.onWordClicked.invoke(wordCrumb)
            }
            15 -> {
                val detail = target as Detail
                val fragment = arg as DashboardOverviewFragment
                val readMoreDialog = ReadMoreDialog(0)
                val bundle = Bundle()
                // The Detail reaches the dialog only through this Parcelable argument, under the
                // key shared with the else branch.
                bundle.putParcelable("tv.solvinia.intent.extra.EXTRA_READ_MORE", detail)
                readMoreDialog.arguments = bundle
                // The dialog is shown with the fragment's child manager and an empty tag.
                readMoreDialog.show(fragment.childFragmentManager, "")
            }
            16 -> {
                val holder = target as OverviewOptionsAdapter.OptionViewHolder
                val uiOption = arg as DashboardHostViewModel.Option
                // The holder supplies its own stream type alongside the option bound to this
                // listener.
                holder.onOptionClicked.invoke(holder.streamType, uiOption)
            }
            17 -> {
                val adapter = target as PlaybackQueueAdapter
                val playback = arg as Playback
                // The Playback bound to this listener is passed straight to the adapter's item
                // callback.
                adapter.onItemClick.invoke(playback)
            }
            else -> {
                // This branch does the same work as case 15, but for the search overview fragment.
                val detail = target as Detail
                val fragment = arg as StreamSearchOverviewFragment
                val readMoreDialog = ReadMoreDialog(0)
                val bundle = Bundle()
                bundle.putParcelable("tv.solvinia.intent.extra.EXTRA_READ_MORE", detail)
                readMoreDialog.arguments = bundle
                readMoreDialog.show(fragment.childFragmentManager, "")
            }
        }
    }
}
