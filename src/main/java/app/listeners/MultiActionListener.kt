/*
 * A single callback object that implements several dialog, adapter and leanback listener
 * interfaces and decides what to do from actionId. The caller builds it with an id and two untyped
 * payloads, first and second, and hands it to a dialog, adapter or presenter; when that component
 * calls back, the branch for the id casts the payloads to the types it needs. onPathSelected and
 * the ItemViewHolder onItemClick ignore actionId, while the other callbacks send every id they
 * don't list to their last branch. A listener can create another, as the channel click creates one
 * with id 17 that onPinChecked later handles. An id paired with the wrong payload types fails with
 * ClassCastException at the cast.
 */
package app.listeners

import android.content.Context
import android.content.Intent
import android.preference.PreferenceManager
import android.view.View
import android.view.ViewGroup
import androidx.leanback.widget.BaseOnItemViewSelectedListener
import androidx.leanback.widget.Presenter
import androidx.leanback.widget.RowPresenter
import lorledor.FlexibleLorleDorFragment
import app.channel.state.ServerWrapper
import app.di.BaseActivity
import app.dialog.list.ListDialog
import app.dialog.list.ListDialogItem
import app.dialog3.OnOptionSelectedListener
import app.dialog3.PinEntryDialogFragment
import app.dialog3.TwoButtonDialog
import app.dialog4.RemoveHistoryDialog
import app.language.LanguageManager
import app.live.group.GroupDisplayMode
import app.live.group.Server
import app.live.group.BaseServer
import app.live.group.TnServer
import app.live2.ChannelType
import app.live3.LiveManager
import app.locale.LanguageOption
import app.login.AbstractAddPortalFragment
import app.login.BaseServerEditFragment
import app.login.ConnectReqLoginDialog
import app.prefs.Preferences
import app.resume.DefaultResumeOptions
import app.resume.ResumeOptions
import app.screen.Logger2
import app.screen.StorageSelectDialog
import app.server.detail.DetailFragment
import app.sports.matches.ChannelSearchedFragment
import app.sports.matches.LiveChannelListAdapter
import app.sports2.RemoveAllFavoritesJob
import app.sports2.SportsEditFavoritesFragment
import subtitle3.AttributeFactory
import app.tuner.detail.ServerDetailTunerFragment
import app.ui.chooseoptions.OptionMenuFactory
import backup.BackupRestoreOptionsFragment
import backup.GoogleDriveBackupCoroutine
import backup.RestoreDialog
import backup.RestoreResultListener
import activity.ContentCategoryFragment
import dashboard.content.ContentGridAdapter
import dialog.CheckboxDialog
import epg2.EpgCache
import java.io.File
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.launch
import record.RecordModuleFragment
import recording.RecordingsManager
import settings.ParentalOptionsFragment
import settings.PlayerOptionValues
import settings.SettingsItem
import settings.SettingsRootFragment
import app.tasks.DispatchTask
import tv.solvinia.mol3.alarm.AlarmScheduler
import tv.solvinia.mol3.live.adapter.ChannelListAdapter
import tv.solvinia.mol3.live.adapter.ItemAdapter
import tv.solvinia.mol3.live.adapter.LiveChannelListItemView
import tv.solvinia.mol3.live.channel.Channel
import tv.solvinia.mol3.rec.model.RecordingsContentData
import tv.solvinia.mol3.register.ContentManagerActivity
import tv.solvinia.mol3.sports.SportsActivity
import tv.solvinia.mol3.vod.ui.StreamActivity
import tv.solvinia.mol3.vod.ui.dashboard.DashboardHostViewModel
import tv.solvinia.mol3.vod.ui.dashboard.content.DashboardContentHostViewModel
import tv.solvinia.mol3.vod.ui.dashboard.content.child.content.DashboardContentFragment
import tv.solvinia.molprovider.module.db.MolProvider
import tv.solvinia.stream.model.Stream
import ui.model.HorizontalColumnPayload
import watchlist.WatchlistMgr

/**
 * actionId picks the branch inside each callback, and the meaning and type of first and second
 * depend on it. Nothing here checks that the pair matches the id, so the callback casts are the
 * only check.
 */
class MultiActionListener(val actionId: Int, val first: Any?, val second: Any?)
    : OnOptionSelectedListener, StorageSelectDialog.PathCallback, PinEntryDialogFragment.PinResultListener,
    ConnectReqLoginDialog.LoginListener, ListDialog.OnItemClickListener, ItemAdapter.ItemClickListener, BaseOnItemViewSelectedListener<Any> {

    /**
     * Needs first to be a RecordingsManager.Callback and second a BaseActivity. The path counts as
     * usable when at least one of two folders under it lists an entry; then the callback
     * completes, and otherwise the activity shows the storage error.
     */
    override fun onPathSelected(path: String?) {
        val listener = first as RecordingsManager.Callback
        val activity = second as BaseActivity

        // The chosen path is saved before it is checked, so it stays stored even when the check
        // below fails.
        Preferences.setStringPref(
            "pref_recordings_storage",
            path
        )

        // A null listing becomes an empty array so the two can be joined. Example: path
        // "/storage/X" is checked at "/storage/X/Android/data/tv.solvinia.mol3.real/Recordings/"
        // and at "/storage/X/Recordings/".
        val files = RecordingsManager.listRecordingFolders(
            "$path/Android/data/tv.solvinia.mol3.real/Recordings/") ?: arrayOf()
        val recordPath = "$path/Recordings/"
        val files2 = RecordingsManager.listRecordingFolders(recordPath) ?: arrayOf()

        // Example: 0 entries in the first folder and 2 in the second give 2 entries, so
        // checkResult is 1.
        val allFiles = files + files2 // Combine arrays

        Logger2.logInfo(
            "RecordingsManager",
            "checkRecordingsEnable files : ${files2} / recordPath : ${recordPath}"
        )

        // -2: no recordings folder found, 1: storage usable
        val checkResult = if (allFiles.isEmpty()) -2 else 1

        // Only the values 1 and -2 can reach this point, and -2 goes to showStorageError as the
        // error code.
        if (checkResult == 1) {
            listener.onComplete()
        } else {
            RecordingsManager.showStorageError(activity, checkResult)
        }
    }

    /**
     * Needs first to be a ChannelSearchedFragment and second its LiveChannelListAdapter. After the
     * channel becomes quaveBex, one of three things happens: a locked channel asks for a PIN, a
     * click on the row whose view is already selected moves to live playback, and any other click
     * starts a preview. The selection highlight then moves to the clicked row.
     */
    override fun onItemClick(holder: ItemAdapter.ItemViewHolder) {
        val fragment = first as ChannelSearchedFragment
        val adapter = second as LiveChannelListAdapter

        val channelItem = holder.item as ChannelListAdapter.ChannelListItem

        // The running preview is stopped before quaveBex is replaced, so at most one preview
        // plays at a time.
        if (fragment.quaveBex != null) {
            fragment.viewModel.overlayPlayer.stop()
        }
        val c = channelItem.channel
        fragment.quaveBex = c

        // A locked channel is only set as quaveBex here. The actual zap happens in
        // pinChecked branch 17, and only after a correct PIN.
        if (c.locked) {
            val decorView = fragment.requireActivity().window.decorView as ViewGroup
            // The PIN result reaches onPinChecked branch 17 with this fragment and channel, where
            // a correct PIN requests the stream.
            val pinFragment = PinEntryDialogFragment(2)
            pinFragment.show(fragment.requireActivity().supportFragmentManager, "PinDialogFragment")
            pinFragment.resultListener = MultiActionListener(17, fragment, c)
        } else if (holder.itemView.isSelected) {
            val previewPlayer = fragment.viewModel.overlayPlayer
            Logger2.logInfo("PreviewPlayer", "release")
            // The preview zapper is released before LiveManager switches, so the overlay player
            // stops before the channel is handed over.
            previewPlayer.zapper.release()
            val liveManager = LiveManager.Holder.INSTANCE
            // A stream type other than TV is switched to ChannelType.TV before the channel and its
            // group are set.
            if (!liveManager.liveInfo.streamType.isTv()) {
                liveManager.changeStreamType(ChannelType.TV)
            }
            val key = channelItem.channel.toChannelKey()
            // The group is found from the channel's key and passed along with the channel to
            // changeLiveInfo.
            val group = liveManager.channelMgr.getGroup(key)
            liveManager.changeLiveInfo(channelItem.channel, group)
            (fragment.activity as SportsActivity).finish()
        } else {
            val channelChanged = channelItem.channel
            // An unlocked row that isn't selected starts a preview through the zapper, with 0L as
            // the second argument.
            fragment.zapperController.requestUrl(channelChanged, 0L)
        }

        val selectedHolder = adapter.viewHolders.firstOrNull {
            (it.item as ChannelListAdapter.ChannelListItem).selected
        }
        // The old row is redrawn without the highlight by passing false as the selected state.
        if (selectedHolder != null) {
            val selectedData = selectedHolder.item as ChannelListAdapter.ChannelListItem
            val view = selectedHolder.itemView as LiveChannelListItemView
            view.bindWithoutEpg(selectedData.channel, selectedData.selectable, false)
        }

        // Only the first flagged item is cleared. If none is flagged, the clicked item is still
        // flagged below.
        val selectedItem = adapter.items.firstOrNull { (it as ChannelListAdapter.ChannelListItem).selected }

        if (selectedItem != null) {
            (selectedItem as ChannelListAdapter.ChannelListItem).selected = false
        }

        // The clicked item is flagged last. Example: clicking the row that is already selected
        // unbinds and clears it first, then sets it back to true and rebinds it highlighted.
        channelItem.selected = true
        val view = holder.itemView as LiveChannelListItemView
        view.bindWithoutEpg(channelItem.channel, channelItem.selectable, channelItem.selected)
    }

    /**
     * Each branch acts only when ok is true, except branch 18, which also reports a failed PIN to
     * LiveManager.
     */
    override fun onPinChecked(ok: Boolean) {
        when (actionId) {
            2 -> {
                val fragment = first as ContentCategoryFragment
                val fragmentData = second as ContentCategoryFragment.FragmentData

                if (ok) {
                    fragment.showFragment(fragmentData.fragment, fragmentData.tag)
                }
            }

            10 -> {
                val item = first as SettingsItem
                val fragment = second as ParentalOptionsFragment

                if (ok) {
                    // An item value of "off" stores 1, and any other value, null included, stores
                    // 0. updateItem then redraws the item.
                    val prefValue = if ("off" == item.value) 1 else 0
                    Preferences.setIntPref(prefValue, "pref_settings_parent_lock_adult_group_")
                    fragment.updateItem(item)
                }
            }

            17 -> {
                val fragment = first as ChannelSearchedFragment
                val channel = second as Channel

                if (ok) {
                    fragment.zapperController.requestUrl(channel, 0L)
                }
            }

            18 -> {
                val channel = first as Channel
                @Suppress("UNCHECKED_CAST")
                val callback = second as () -> Unit

                // The result is recorded whether it is ok or not. The callback passed as second
                // runs only on success.
                LiveManager.Holder.INSTANCE.setLockPinResult(channel, ok)

                if (ok) {
                    callback.invoke()
                }
            }

            else -> {
                // Any id other than 2, 10, 17 and 18 lands here, so first must be a
                // RecordModuleFragment and the payload must hold RecordingsContentData.
                val fragment1 = first as RecordModuleFragment
                val columnPayload = second as HorizontalColumnPayload

                if (ok) {
                    val context = fragment1.requireContext()
                    val filePath = File((columnPayload.payload as RecordingsContentData).filePath)
                    // StreamActivity receives the "recording" stream type and the folder as a File
                    // extra, which it can carry because File is Serializable.
                    val intent = Intent(context, StreamActivity::class.java)
                    intent.putExtra("tv.solvinia.mol3.extra.EXTRA_SELECTED_STREAM_TYPE", "recording")
                    intent.putExtra("tv.solvinia.intent.extra.EXTRA_SELECTED_RECORDING_FOLDER", filePath)
                    context.startActivity(intent)
                }
            }
        }
    }

    /**
     * In each branch, which == 0 runs the main action and other values do nothing, except in
     * branches 14, 21 and the last one, which map the other index to a second action.
     */
    override fun onSelected(which: Int) {
        when (actionId) {
            0 -> {
                val listener = first as OnBoardingFragment
                val path = second as String

                if (which == 0) {
                    // The dialog is stored on the fragment before it is shown, so the fragment
                    // holds it while the restore runs.
                    val callback = RestoreCallback(listener)
                    val dialog = RestoreDialog(path, callback)
                    listener.progressDialog = dialog
                    dialog.show(listener.parentFragmentManager, "RestoreDialog")
                }
            }

            4 -> {
                val server = first as Server
                val fragment3 = second as AbstractAddPortalFragment

                if (which == 0) {
                    val logTag = "ModifyPortalFragment"
                    // The server's alarms, watchlist entries and EPG are cleared by its id before
                    // applyServer. EPG is fetched again only when the fragment's serverType is
                    // GroupDisplayMode.NORMAL.
                    Logger2.logInfo(logTag, "updateServer - clear epg, alarm, watchlist - $server")

                    val serverId = server.id
                    AlarmScheduler.instance.dispatchEvent(serverId)

                    // requireNotNull throws IllegalArgumentException when WatchlistMgr.instance is
                    // null, and the server is then not applied.
                    requireNotNull(WatchlistMgr.instance).removeByHash(serverId)

                    EpgCache.EpgAccessor.getStore().clearEpg2(serverId)

                    val serverType = fragment3.serverType

                    if (serverType == GroupDisplayMode.NORMAL) {
                        epg.EpgMgr.updateEpgAll(serverId)
                    }
                    fragment3.applyServer(server)
                }
            }

            5 -> {
                val server = first as Server
                val fragment2 = second as BaseServerEditFragment

                if (which == 0) {
                    val serverId = server.id
                    // Unlike branch 4, this only stops the EPG cache for the server and doesn't
                    // clear or fetch EPG again.
                    EpgCache.cache.stop(serverId)

                    AlarmScheduler.instance.dispatchEvent(serverId)

                    requireNotNull(WatchlistMgr.instance).removeByHash(serverId)
                    fragment2.applyServer(server)
                }
            }

            7 -> {
                val server2 = first as BaseServer
                @Suppress("UNCHECKED_CAST")
                val callback = second as () -> Unit

                if (which == 0) {
                    // A Server is removed through ServerWrapper and a TnServer through its
                    // playlist store entity. Any other BaseServer throws, and the steps after it
                    // don't run.
                    if (server2 is Server) {
                        ServerWrapper.removeServer(server2)
                    } else {
                        if (server2 !is TnServer) {
                            throw Exception()
                        }
                        val access = MolProvider.getServerPlaylistStore()
                        val entity = MolProvider.getServerPlaylistStore().getServerEntity(server2.id)
                        // The !! throws NullPointerException when no entity is stored for the id.
                        access.removeServerEntity(entity!!)
                    }

                    // Both kinds of server reach this point, and the caller's callback runs only
                    // after the removal.
                    ContentManagerActivity.ServerRemover.removeServer(server2)
                    callback.invoke()
                }
            }

            8 -> {
                val dialog = first as TwoButtonDialog
                val fragment5 = second as ServerDetailTunerFragment

                // The dialog is dismissed whichever button was chosen, and only index 0 opens the
                // country dialog.
                dialog.dismiss()

                if (which == 0) {
                    fragment5.showCountryDialog()
                }
            }

            9 -> {
                val context = first as Context
                val attributeList = second as List<tv.solvinia.mol3.dravaBex.language.Attribute>

                if (which == 0) {
                    context.assets
                    // The attribute list passed as second is cached only for index 0.
                    AttributeFactory.cacheAttributes(attributeList)
                }
            }

            13 -> {
                val fragment8 = first as BackupRestoreOptionsFragment
                val path2 = second as String

                if (which == 0) {
                    // Works like branch 0, but the result goes to a RestoreResultListener that
                    // holds both the fragment and the path.
                    val callback = RestoreResultListener(fragment8, path2)
                    val dialog = RestoreDialog(path2, callback)
                    fragment8.restoreDialog = dialog
                    dialog.show(fragment8.parentFragmentManager, "RestoreDialog")
                }
            }

            14 -> {
                val dialog = first as TwoButtonDialog
                val fragment9 = second as BackupRestoreOptionsFragment

                if (which == 0) {
                    // The dialog shows loading and is passed to the backup coroutine, which runs
                    // in the fragment's scope.
                    dialog.showLoading()
                    val backupListener = GoogleDriveBackupCoroutine(fragment9, dialog)
                    fragment9.scope.launch(block = backupListener)
                } else {
                    // Other indexes post DispatchTask 22 to the UI thread. A dialog with no
                    // activity does nothing.
                    val activity = dialog.activity
                    if (activity != null) {
                        activity.runOnUiThread(
                            DispatchTask(
                                22,
                                fragment9,
                                dialog
                            )
                        )
                    }
                }
            }

            15 -> {
                val dialog = first as TwoButtonDialog
                val fragment10 = second as SportsEditFavoritesFragment

                // The dialog is dismissed first. Index 0 then clears every favorite league and
                // team.
                dialog.dismiss()

                if (which == 0) {
                    val viewModel = fragment10.viewModel

                    for (fav in viewModel.favoriteLeagues) {
                        val competition = viewModel.getSportsProvider(fav.sportsType)
                            .findLeague(fav.id, fav.sportsType)

                        // An entry is unmarked only when its provider still finds it, so entries
                        // not found keep favorite set to true.
                        if (competition != null) {
                            competition.isFavorite = false
                            fav.favorite = false
                        }
                    }

                    for (fav in viewModel.favoriteTeams) {
                        val team = viewModel.teamSportsProvider
                            .findTeam(fav.id, fav.sportsType)

                        if (team != null) {
                            team.isFavorite = false
                            fav.favorite = false
                        }
                    }

                    // The removal job runs through lockedLaunch after both in-memory loops have
                    // finished.
                    viewModel.lockedLaunch { RemoveAllFavoritesJob(viewModel).run() }
                }
            }

            21 -> {
                val dialog = first as RemoveHistoryDialog
                val button = second as TwoButtonDialog

                val listener = dialog.listener

                if (listener is ResumeOptions.Listener2) {
                    // Example: which 0 gives option 924, and 1 or any other value gives 925. The
                    // value is sent with the checkbox state, and the dialog closes only when the
                    // listener is a Listener2.
                    val option = if (which != 0) 925 else 924
                    listener.onOptionSelected(option, button.checkBox.isChecked)

                    button.dismiss()
                }
            }

            else -> {
                // Any id not listed above lands here. It uses the same 924/925 mapping as branch
                // 21 with the CheckboxDialog's checkbox, but it doesn't dismiss the dialog.
                val options = first as DefaultResumeOptions
                val dialog2 = second as CheckboxDialog

                val listener3 = options.listener

                if (listener3 is ResumeOptions.Listener2) {
                    val option = if (which != 0) 925 else 924
                    val isChecked = dialog2.checkBox.isChecked
                    listener3.onOptionSelected(option, isChecked)
                }
            }
        }
    }

    override fun onItemClick(view: View?, item: ListDialogItem) {
        when (actionId) {
            6 -> {
                val fragment1 = first as DetailFragment
                val dialog1 = second as ListDialog

                // Item id 0 fetches EPG again, 1 clears it, and 2 clears then fetches. Other ids
                // change nothing, but the dialog is still dismissed.
                when (item.id) {
                    0 -> {
                        val epgMgr = EpgCache.repository
                        epg.EpgMgr.updateEpgAll(fragment1.server.id)
                    }
                    1 -> {
                        EpgCache.EpgAccessor.getStore().clearEpg2(fragment1.server.id)
                    }
                    2 -> {
                        EpgCache.EpgAccessor.getStore().clearEpg2(fragment1.server.id)

                        val epgMgr2 = EpgCache.repository
                        epg.EpgMgr.updateEpgAll(fragment1.server.id)
                    }
                }

                dialog1.dismiss()
            }

            11 -> {
                val fragment1 = first as SettingsRootFragment
                val languages = second as List<*>

                // item.id is used as an index into languages, so an id out of range throws
                // IndexOutOfBoundsException.
                val position = item.id
                val logTag = "RootFragment"
                Logger2.logInfo(
                    logTag,
                    "newLanguageDialog- selected position : $position"
                )

                val context = fragment1.requireContext()
                val option = languages[position] as LanguageOption

                val languageManager = LanguageManager.getInstance()
                // The language code is written with apply, which commits in the background. The
                // activity is then recreated after the localized context is built.
                val prefs = PreferenceManager.getDefaultSharedPreferences(context).edit()
                prefs.putInt("pref_settings_language_system", option.code)
                prefs.apply()

                languageManager.createLocalizedContext(context, option)
                fragment1.requireActivity().recreate()
            }

            12 -> {
                val fragment2 = first as SettingsRootFragment
                val timeout = second as SettingsItem

                val position = item.id
                val logTag = "RootFragment"
                val message = "newPlaybackLimitDialog - selected position : $position"
                Logger2.logInfo(logTag, message)

                // Example: item id 2 stores indexes[2] converted to a string, and the settings
                // item is then redrawn.
                val limits = PlayerOptionValues.indexes[position]
                val limitString = limits.toString()
                Preferences.setStringPref("pref_settings_playback_limit", limitString)
                fragment2.updateItem(timeout)
            }

            else -> {
                // Any other id treats item.id as an index into items and passes that entry to
                // listener3 as a PocketItem.
                val actionHandler = first as OptionMenuFactory
                val items = second as List<*>

                val selectedItem = items[item.id]
                actionHandler.listener3.onItemClicked(selectedItem as OptionMenuFactory.PocketItem)
            }
        }
    }

    /**
     * Called by leanback when the focused item changes. holder and item may be null.
     */
    override fun onItemSelected(holder: Presenter.ViewHolder?, item: Any?, row: RowPresenter.ViewHolder?, extra: Any?) {
        when (actionId) {
            20 -> {
                @Suppress("UNCHECKED_CAST")
                val stateWrapper = first as Ref.ObjectRef<Presenter.ViewHolder?>
                val fragment3 = second as FlexibleLorleDorFragment

                val previousView = stateWrapper.element?.view
                if (previousView != null) {
                    previousView.isSelected = false
                }
                val currentView = holder?.view
                if (currentView != null) {
                    currentView.isSelected = true
                }

                stateWrapper.element = holder
                // The fragment is told about the item after the highlight has moved.
                fragment3.onStemItemClicked(item)
            }

            else -> {
                val allLabel = first as DashboardContentFragment
                val displayHolder = second as ContentGridAdapter

                // Only Stream items are handled; any other item, null included, is ignored.
                if (item is Stream) {
                    allLabel.dashboardHostViewModel.actionHandler.invoke(
                        DashboardHostViewModel.Selection.StreamSelection.PayloadStreamSelection(
                            allLabel.displayMode,
                            item
                        )
                    )

                    // The new DimHolder's first value is the previous holder's nextRowIndex.
                    // Example: with 4 columns, selectedPosition 9 gives row 2, so
                    // DimHolder(previous row, 2).
                    val oldPosition = allLabel.dimHolder.nextRowIndex
                    val newPosition = displayHolder.verticalGridView.selectedPosition / displayHolder.numberOfColumns
                    val newSelection = DashboardContentFragment.DimHolder(oldPosition, newPosition)

                    // When the pair differs, the old row gets setPageAlpha with true and the new
                    // row with false. Rows equal to -1 are skipped.
                    if (allLabel.dimHolder != newSelection) {
                        if (oldPosition != -1) {
                            displayHolder.setPageAlpha(oldPosition, true)
                        }

                        if (newPosition != -1) {
                            displayHolder.setPageAlpha(newPosition, false)
                        }

                        allLabel.dimHolder = newSelection
                    }

                    // The row index is compared with the last row index, (itemCount - 1) / numberOfColumns: row 0 maps to
                    // Idle, rows below that bound to Scrolling, a row equal to it to Dragging, and
                    // anything above it to Idle again.
                    val lastRow = (displayHolder.verticalGridView.itemCount - 1) / displayHolder.numberOfColumns
                    // Example: 10 items in 4 columns give lastRow 9 / 4 = 2, so row 1 is Scrolling
                    // and row 2 is Dragging. With 0 items, -1 / 4 rounds toward zero, giving
                    // lastRow 0.
                    val state = if (newPosition == 0) {
                        DashboardContentHostViewModel.ScrollState.ScrollStateIdle
                    } else if (newPosition < lastRow) {
                        DashboardContentHostViewModel.ScrollState.ScrollStateScrolling
                    } else if (newPosition == lastRow) {
                        DashboardContentHostViewModel.ScrollState.ScrollStateDragging
                    } else {
                        DashboardContentHostViewModel.ScrollState.ScrollStateIdle
                    }

                    // The scroll state is sent on every Stream selection, even when the DimHolder
                    // didn't change.
                    allLabel.contentHostViewModel.onAction.invoke(DashboardContentHostViewModel.UiAction.ScrollAction(state))
                }
            }
        }
    }
}
