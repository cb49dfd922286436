/*
 * Routes results from two-button dialogs, list dialogs, a storage path picker and a row selection
 * listener into settings, favorites, backup, sports alarm and caption screens. Each instance
 * carries `kind` and three untyped slots that the called method casts back to the types its branch
 * expects. A slot holding a different type makes that cast throw ClassCastException, so the
 * constructor arguments must match the branch the listener will reach. onPathSelected and
 * onItemSelected read the slots without checking `kind`, while onSelected and onItemClick switch
 * on it. In onItemSelected the slots are shared mutable references, so that listener keeps state
 * between calls.
 */
package app.ui.dialog

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.view.View
import androidx.leanback.widget.BaseOnItemViewSelectedListener
import androidx.lifecycle.lifecycleScope
import androidx.leanback.widget.Presenter
import androidx.leanback.widget.RowPresenter
import backup.BackupCoroutine
import backup.BackupRestoreOptionsFragment
import lorledor.DelayedHeaderUpdate
import lorledor.FlexibleLorleDorFragment
import caption.TextSize
import app.screen.Logger2
import app.screen.StorageSelectDialog
import dbtask.DeleteFavChannelsTask
import dbtask.DeleteFavGroupTask
import dbtask.LiveDbJobs
import device.formuler.util.storage.StorageInfo
import app.dialog3.OnOptionSelectedListener
import app.dialog3.TwoButtonDialog
import app.favorites2.FavoriteGroupItem
import app.alarm.ui.FilterPredicate
import gamecenter.GameCenterFragment
import gamecenter.SportsAlarmManager
import channel.group.FavGroup
import channel.group.Group
import app.cynolio.ChannelEditFragment
import app.cynolio.GroupEditorFragment
import app.cynolio.RemoveAnimationListener
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.Job
import kotlinx.coroutines.Dispatchers
import app.dialog.list.ListDialog
import app.dialog.list.ListDialogItem
import app.live2.LiveLog
import live.db.coroutines.LiveDbMgr
import app.live3.LiveManager
import app.prefs.Preferences
import app.tasks.ResourceCompat as ResourceHelper
import settings.DvrOptionsFragment
import settings.PlayerOptionsFragment
import settings.SettingsItem
import settings.SettingsRootFragment
import tv.solvinia.mol3.cynolio.group.FavGroupItemView
import tv.solvinia.mol3.real3.R
import tv.solvinia.mol3.setting.caption.CaptionSettingViewModel
import tv.solvinia.mol3.setting.caption.ui.header.CaptionSettingRootHeaderFragment

// One callback type for many listeners; `kind` picks the branch for the multi-purpose callbacks.
@Suppress("UNCHECKED_CAST")
class SettingsDialogCallback(
    val first: Any?,
    val kind: Int,
    val second: Any?,
    val third: Any?
) : OnOptionSelectedListener,
    ListDialog.OnItemClickListener,
    StorageSelectDialog.PathCallback,
    BaseOnItemViewSelectedListener<Any> {

    /**
     * The fragment goes into the first slot, the saved path into the second and the item into the
     * third, which is the order onPathSelected casts them in. No `when` branch tests kind 6.
     */
    constructor(path: String, fragment: DvrOptionsFragment, item: SettingsItem) : this(fragment, 6, path, item)

    /**
     * Compares the newly chosen path with the path captured when the dialog was opened. Only a
     * different path stops the server-time-based process and refreshes the settings row. For
     * example, saved "/storage/a" and picked "/storage/a" only logs.
     */
    override fun onPathSelected(path: String) {
        val savedPath = second as String
        val fragment = first as DvrOptionsFragment
        val item = third as SettingsItem
        Logger2.logInfo("DvrOptionsFragment", "showStoragePathDialog - selected path : $path")
        if (savedPath != path) {
            LiveManager.get().stopServerTimeBased()
            fragment.updateItem(item)
        }
    }

    /**
     * i2 is the index of the pressed button, and 0 is the confirming choice in every branch.
     */
    override fun onSelected(i2: Int) {
        when (kind) {
            4 -> {
                val dialog = first as TwoButtonDialog
                val groupItemView = second as FavGroupItemView
                val fragment = third as GroupEditorFragment
                // Kind 4 dismisses first, so the dialog closes on either button, and only index 0
                // deletes the group.
                dialog.dismiss()
                if (i2 == 0) {
                    val favoriteGroupItem = groupItemView.item as FavoriteGroupItem
                    val liveManager = LiveManager.get()
                    val liveInfo = liveManager.liveInfo
                    val group = favoriteGroupItem.groupItem
                    liveInfo.removeGroupHistory(group)
                    val channelMgr = liveManager.channelMgr
                    val favoriteMgr = channelMgr.favorites
                    LiveLog.info("ChannelMgrFav", "removeGroup - $group")
                    val uid = group.uid
                    // getGroupList returns the manager's list, and remove changes it in place, so
                    // the renumbering loop below walks only the remaining groups.
                    val groups = favoriteMgr.getGroupList(uid.streamType)
                    groups.remove(group)
                    val groupId = uid.groupId
                    // Each member channel has its flag for this group id cleared, so no channel
                    // still reports membership in the deleted group.
                    for (channel in group.channels) {
                        channel.updateFavGroup(groupId, false)
                    }
                    // Close the gap left in the group order.
                    for (favGroup in groups) {
                        // e.g. removing position 1 from 0, 1, 2, 3 leaves 0, 2, 3, renumbered to 0,
                        // 1, 2.
                        if (favGroup.position > group.position) {
                            favGroup.position--
                        }
                    }
                    // Channels hidden from the group go too: restoreFavChannels needs their group.
                    favoriteMgr.hiddenChannels.removeIf { it.groupUid == group.uid }
                    val streamType = uid.streamType
                    val dbType = LiveDbMgr.getDbType(streamType)
                    // Both deletions are lazy deferred jobs added to LiveDbJobs.Jobs. They do not
                    // run here; they run only when something starts or awaits them. The group job
                    // is added before its channels job.
                    LiveDbJobs.Jobs.add(
                        LiveDbJobs.scope.async(start = CoroutineStart.LAZY, block = DeleteFavGroupTask(dbType, groupId, null))
                    )
                    val dbType2 = LiveDbMgr.getDbType(streamType)
                    LiveDbJobs.Jobs.add(
                        LiveDbJobs.scope.async(start = CoroutineStart.LAZY, block = DeleteFavChannelsTask(dbType2, groupId, null))
                    )
                    // Listeners are told only after the in-memory lists, channel flags and hidden
                    // channels are consistent.
                    favoriteMgr.notifyListeners()
                    // If the deleted group was current for main or picture-in-picture playback,
                    // fall back to the first group of its server (the same server on both sides).
                    if (group == liveInfo.currentGroup) {
                        // If the server is missing or has no groups of that stream type, the
                        // safe-call chain passes null to changeGroup.
                        liveManager.changeGroup(channelMgr.getServer(uid.serverId)?.getGroups(uid.streamType)?.firstOrNull())
                    }
                    val pipInfo = liveManager.pipState
                    if (group == pipInfo.group) {
                        liveManager.setPipGroup(channelMgr.getServer(uid.serverId)?.getGroups(uid.streamType)?.firstOrNull())
                    }
                    // The row's move image is swapped for the delete selector and shown, so the
                    // row shows a delete icon while it animates out.
                    val drawable = ResourceHelper.Impl.getDrawable(
                        groupItemView.resources,
                        R.drawable.selector_ic_delete,
                        groupItemView.context.theme
                    )
                    val deleteIcon = groupItemView.moveImageView
                    deleteIcon.setImageDrawable(drawable)
                    deleteIcon.visibility = View.VISIBLE
                    // Keep at least one favorite group.
                    val liveManager2 = LiveManager.get()
                    // The replacement uses the deleted id plus one, position 0 and the localized
                    // favorite name, under the current live stream type rather than the deleted
                    // group's type. For example, deleting group 3 when it is the last one adds
                    // group 4 at position 0.
                    if (liveManager2.getFavoriteGroups().isEmpty()) {
                        val liveStreamType = liveManager2.liveInfo.streamType
                        val name = dialog.requireContext().resources.getString(R.string.favorite)
                        val favGroup = FavGroup(groupId + 1, 0, name, liveStreamType)
                        liveManager2.channelMgr.favorites.addGroup(favGroup)
                    }
                    // The slide and the fade each last 200 ms and play together. The set is stored
                    // in the fragment's removeAnimator before it starts, and
                    // RemoveAnimationListener receives both the fragment and the row to act on
                    // when the set ends.
                    val animators = ArrayList<Animator>()
                    val animator = ObjectAnimator.ofFloat(
                        groupItemView,
                        "translationX",
                        groupItemView.context.resources
                            .getDimensionPixelOffset(R.dimen.fav_edit_ch_list_item_del_ani_x_short).toFloat()
                    )
                    animator.duration = 200L
                    animators.add(animator)
                    val animator2 = ObjectAnimator.ofFloat(groupItemView, "alpha", 0.0f)
                    animator2.duration = 200L
                    animators.add(animator2)
                    val animatorList = ArrayList(animators)
                    val set = AnimatorSet()
                    val removeAnimator = fragment.removeAnimator
                    removeAnimator.animatorSet = set
                    set.playTogether(animatorList)
                    set.addListener(RemoveAnimationListener(fragment, groupItemView))
                    set.start()
                }
            }
            11 -> {
                val info = first as TwoButtonDialog
                val item = second as StorageInfo
                val dialog = third as BackupRestoreOptionsFragment

                // On confirm the dialog stays open and shows loading while BackupCoroutine runs in
                // the fragment's lifecycleScope, so the backup is cancelled if that lifecycle is
                // destroyed. Any other button just dismisses.
                if (i2 == 0) {
                    info.showLoading()
                    // This rewrites the mount prefix to the storage prefix, for example
                    // "/mnt/media_rw/ABCD-1234" becomes "/storage/ABCD-1234". Every occurrence in
                    // the string is replaced.
                    val path = item.mountPath.replace("mnt/media_rw", "storage")
                    dialog.lifecycleScope.launch { BackupCoroutine(dialog, info, path).run() }
                } else {
                    info.dismiss()
                }
            }
            else -> {
                // Every kind other than 4 and 11 lands here, expecting a list of sports alarm ids
                // and a GameCenterFragment.
                val dialog = first as TwoButtonDialog
                val list = second as ArrayList<Int>
                val fragment = third as GameCenterFragment

                dialog.dismiss()
                if (i2 == 0) {
                    // Only a ticked checkbox writes the preference. An unticked box leaves
                    // whatever value was already stored.
                    if (dialog.isCheckboxChecked()) {
                        Preferences.setBooleanPref("sports_alarm_delete_dialog_show", false)
                    }
                    // Selection mode ends only after the chosen alarms have been removed.
                    SportsAlarmManager.removeAlarms(list)
                    fragment.setSelectionMode(false)
                }
            }
        }
    }

    /**
     * In every branch, listItem.id is used as a position in the slot's list or array, so item ids
     * must equal list positions. An id outside the array throws IndexOutOfBoundsException.
     */
    override fun onItemClick(view: View, listItem: ListDialogItem) {
        when (kind) {
            5 -> {
                val list = first as ArrayList<Group>
                val fragment = second as ChannelEditFragment
                val dialog = third as ListDialog

                // Groups are compared by uid. Picking the current group skips the retitle and
                // channel reload and only dismisses.
                if (list[listItem.id].uid != fragment.selectedGroup.uid) {
                    fragment.selectedGroup = list[listItem.id]
                    fragment.updateGroupTitle(list[listItem.id].name)
                    fragment.channelEditLayout.setGroupChannels(
                        fragment.helper.wrapChannels(
                            list[listItem.id].channels
                        )
                    )
                }
                dialog.dismiss()
            }
            7 -> {
                val intArray = first as IntArray
                val fragment = second as DvrOptionsFragment
                val item = third as SettingsItem
                val time = intArray[listItem.id]
                Logger2.logInfo("DvrOptionsFragment", "showExtraRecordingTimeDialog - time : $time")
                // setIntPref takes the value first and the key second, the reverse of
                // setStringPref below. The stored value is the array element at the picked
                // position, not the position itself.
                Preferences.setIntPref(time, "pref_settings_dvr_extra_rec_time")
                fragment.updateItem(item)
            }
            8 -> {
                val fragment = first as PlayerOptionsFragment
                val item = second as SettingsItem
                val dialog = third as ListDialog

                Logger2.logInfo(
                    "PlayerOptionsFragment",
                    "newResumePlaybackDialog - selected position : ${listItem.id}"
                )
                // Here the position itself is stored, so picking the third entry stores 2.
                Preferences.setIntPref(listItem.id, "pref_settings_player_playback_resume")
                fragment.updateItem(item)
                dialog.dismiss()
            }
            9 -> {
                val list = first as ArrayList<String>
                val fragment = second as SettingsRootFragment
                val item = third as SettingsItem

                Logger2.logInfo(
                    "RootFragment",
                    "newChannelListStyleDialog - selected position : ${listItem.id}"
                )
                // The picked label is compared with the localized "normal" string, and any other
                // label stores "Classic". This keeps the stored value the same in every UI
                // language.
                Preferences.setStringPref(
                    "pref_settings_channel_list_style",
                    if (list[listItem.id] == fragment.getString(R.string.normal)) "Normal" else "Classic"
                )
                fragment.updateItem(item)
            }
            10 -> {
                val intArray = first as IntArray
                val fragment = second as SettingsRootFragment
                val item = third as SettingsItem

                Logger2.logInfo("RootFragment", "newOsdTimeoutDialog- selected position : ${listItem.id}")
                // The position maps through the array. For example, with an array of 5, 10, 30,
                // picking id 1 stores 10.
                Preferences.setIntPref(intArray[listItem.id], "pref_settings_osd_timeout")
                fragment.updateItem(item)
            }
            else -> {
                // Any kind not listed above is treated as a caption font size pick. The TextSize
                // at the picked position is dispatched to the view model, and then the dialog
                // closes.
                val fragment = first as CaptionSettingRootHeaderFragment
                val fontLevels = second as List<TextSize>
                val dialog = third as ListDialog

                fragment.viewModel.actionDispatcher(
                    CaptionSettingViewModel.CaptionAction.SetCaptionFontSize(fontLevels[listItem.id])
                )
                dialog.dismiss()
            }
        }
    }

    override fun onItemSelected(
        cardViewHolder: Presenter.ViewHolder?,
        cardItem: Any?,
        rowViewHolder: RowPresenter.ViewHolder?,
        row: Any?
    ) {
        // Both references are owned by whoever built this listener, so the previous holder and the
        // pending job survive from one selection to the next.
        val selectedIvh = first as Ref.ObjectRef<Any?>
        val job = second as Ref.ObjectRef<Any?>
        val fragment = third as FlexibleLorleDorFragment

        (selectedIvh.element as Presenter.ViewHolder?)?.view?.isSelected = false
        cardViewHolder?.view?.isSelected = true
        selectedIvh.element = cardViewHolder
        // Only the latest selection schedules a header update.
        (job.element as Job?)?.cancel(null)
        job.element = CoroutineScope(Dispatchers.Main).launch(block = DelayedHeaderUpdate(fragment, cardItem, null))
    }
}
