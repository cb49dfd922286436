/*
 * Routes clicks on the main menu's CategoryListData items to screens and actions, switching on the
 * item id. Most ids follow one pattern: if the hosting activity already is the target screen, the
 * menu only dismisses itself; otherwise it starts that activity and closes the menu. Some branches
 * first give menu.handleBack() a chance to consume the click. The mode switch and settings
 * branches may pass their work through a dialog (record interrupt, PIN) as a Runnable. The two
 * tools branches run tasks on plain background threads and leave the menu's loading bar visible.
 */
package app.dialog3

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.leanback.widget.OnItemViewClickedListener
import androidx.leanback.widget.Presenter
import androidx.leanback.widget.Row
import androidx.leanback.widget.RowPresenter
import app.channel.state.ChannelMappings
import app.content.ContentType2
import app.dashboard.DashboardMenuCallback
import app.di.BaseActivity
import app.live3.LiveManager
import app.prefs.Preferences
import app.prefs2.PrefBackup.Settings2
import app.screen.AppUtils
import app.screen.Logger2
import app.storage.StorageManager2
import app.util.AppHelpers
import debug.DebugLog
import device.formuler.util.storage.StorageInfo
import java.util.ArrayList
import recording.RecordingsManager
import serverdata.ServerDataApplier
import tv.solvinia.mol3.alarm.schedule.ScheduleActivity
import tv.solvinia.mol3.common.dialog.CategoryListData
import tv.solvinia.mol3.live.view.LiveActivity
import tv.solvinia.mol3.mobile.MobileActivity
import tv.solvinia.mol3.notification.NotificationActivity
import tv.solvinia.mol3.rec.RecordingsBrowseActivity
import tv.solvinia.mol3.register.ContentManagerActivity
import tv.solvinia.mol3.setting.SettingsActivity
import tv.solvinia.mol3.sports.SportsActivity
import tv.solvinia.mol3.vod.ui.StreamActivity
import tv.solvinia.mol3.vod.ui.dashboard.DashboardHostFragment
import tv.solvinia.mol3.vod.ui.dashboard.DashboardHostViewModel
import tv.solvinia.molprovider.module.db.MolProvider

private const val TAG = "MainMenuFragment"

/**
 * Holds the owning MainMenuDialogFragment and reads its activity, adapter, itemListener,
 * loadingBar and aboutDialog on each click, so the fragment must still be attached when a click
 * arrives.
 */
class MainMenuClickListener(private val fragment: MainMenuDialogFragment) : OnItemViewClickedListener {

    override fun onItemClicked(
        itemViewHolder: Presenter.ViewHolder?, item: Any?,
        rowViewHolder: RowPresenter.ViewHolder?,
        row: Row?
    ) {
        val menu = fragment
        Logger2.logInfo(TAG, "onItemClicked item = $item")

        // Items that are not CategoryListData, and ids with no branch below, are ignored without
        // closing the menu.
        if (item is CategoryListData) {
            val menuId = item.id
            DebugLog.logValue("onItemClicked menuId = ", menuId, TAG)

            when (menuId) {
                // Both ids open StreamActivity: 2 with MovieContent and 3 with EmptyContent2.
                2,
                3 -> {
                    val callback = menu.itemListener
                    if (callback != null) {
                        // Both casts assume the listener is a DashboardMenuCallback whose target
                        // is a DashboardHostFragment; any other listener throws
                        // ClassCastException.
                        val hostFragment = (callback as DashboardMenuCallback).target as DashboardHostFragment
                        val hostViewModel =
                            hostFragment.viewModel
                        val streamType = hostViewModel.streamType

                        // When the dashboard already shows the requested type, the menu just
                        // closes. For example, streamType MovieContent with id 2 returns here, but
                        // the same streamType with id 3 falls through and launches EmptyContent2.
                        if (((streamType is ContentType2.MovieContent) && (menuId == 2))
                            || ((streamType is ContentType2.EmptyContent2) && (menuId == 3))
                        ) {
                            menu.dismiss()
                            return
                        }
                    }

                    if (menuId == 2) {
                        val store = ChannelMappings.getServerWrapper()
                        val accessor =
                            MolProvider.ProviderAccessor.getServerPlaylistStore()
                    }

                    menu.dismissMenu()

                    val type = if (menuId == 2) {
                        ContentType2.MovieContent
                    } else {
                        ContentType2.EmptyContent2
                    }
                    // requireActivity() throws IllegalStateException if the menu has already
                    // detached.
                    StreamActivity.launcher.launchStream(menu.requireActivity(), type, null)
                }

                // Ids 1 and 4 switch mode through ModeSwitchRunnable, which receives the id and
                // the current activity.
                1,
                4 -> {
                    val activity = menu.activity
                    val isLiveActivity = activity is LiveActivity
                    // Only inside LiveActivity is the menu closed before the switch; elsewhere it
                    // stays open.
                    if (isLiveActivity) {
                        menu.dismiss()
                    }

                    val callback = ModeSwitchRunnable(menuId, activity)
                    val state = LiveManager.instance.isRecording()

                    // While LiveManager reports a recording, the switch is handed to
                    // RecordInterruptDialog and runs only through that dialog; otherwise it runs
                    // at once.
                    if (state) {
                        RecordInterruptDialog.show2(
                            menu.requireActivity(),
                            3,
                            callback
                        )
                    } else {
                        callback.run()
                    }
                }

                10 -> {
                    if (menu.activity is RecordingsBrowseActivity) {
                        menu.dismiss()
                        return
                    }

                    // The configured DVR record path is checked for storage first;
                    // RecordingsOpenListener receives the result and owns what happens next.
                    val recordPath = Settings2.DvrPaths.recordPath
                    val path = recordPath.getPath()
                    // The nullable cast lets a null activity through but throws for an activity
                    // that is not a BaseActivity.
                    RecordingsManager.checkStorageForRecordings(menu.activity as BaseActivity?,
                        path, RecordingsOpenListener(menu))
                }

                13 -> {
                    if (menu.activity is ContentManagerActivity) {
                        menu.dismiss()
                        return
                    }

                    // When handleBack() returns true the click is consumed and the content manager
                    // is not started.
                    if (!menu.handleBack()) {
                        AppUtils.startContentManager(menu.activity, 1)
                        menu.dismissMenu()
                    }
                }

                12 -> {
                    if (menu.activity is ScheduleActivity) {
                        menu.dismiss()
                        return
                    }

                    if (!menu.handleBack()) {
                        // The !! throws if the menu is no longer attached to an activity.
                        val activity2 = menu.activity!!
                        val intent = Intent(activity2, ScheduleActivity::class.java)
                        // SINGLE_TOP together with REORDER_TO_FRONT brings an existing
                        // ScheduleActivity in the task forward rather than stacking a second one.
                        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
                        activity2.startActivity(intent)
                        menu.dismissMenu()
                    }
                }

                // Same launch pattern as the schedule branch but without the handleBack() check;
                // ids 21 and 19 below repeat it for SportsActivity and NotificationActivity.
                20 -> {
                    if (menu.activity is MobileActivity) {
                        menu.dismiss()
                        return
                    }

                    val activity2 = menu.activity!!
                    val intent = Intent(activity2, MobileActivity::class.java)
                    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                    intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
                    activity2.startActivity(intent)
                    menu.dismissMenu()
                }

                21 -> {
                    if (menu.activity is SportsActivity) {
                        menu.dismiss()
                        return
                    }

                    val activity2 = menu.activity!!
                    val intent = Intent(activity2, SportsActivity::class.java)
                    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                    intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
                    activity2.startActivity(intent)
                    menu.dismissMenu()
                }

                19 -> {
                    if (menu.activity is NotificationActivity) {
                        menu.dismiss()
                        return
                    }

                    val activity2 = menu.activity!!
                    val intent = Intent(activity2, NotificationActivity::class.java)
                    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                    intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
                    activity2.startActivity(intent)
                    menu.dismissMenu()
                }

                15 -> {
                    if (menu.activity is SettingsActivity) {
                        menu.dismiss()
                        return
                    }

                    if (!menu.handleBack()) {
                        // Opening settings is wrapped in a Runnable so it can run directly or
                        // after the PIN dialog succeeds.
                        val runnable = Runnable { menu.openSettings() }
                        var flag = false
                        val lockMenuSetting =
                            Preferences.getInt(0, "pref_settings_parent_menu_lock_onoff")
                        // Only a stored value of exactly 1 turns the parent menu lock on; any
                        // other value opens settings without a PIN.
                        if (lockMenuSetting == 1) {
                            flag = true
                        }

                        // The parent menu lock asks for the PIN before opening the settings
                        if (flag) {
                            (menu.activity as BaseActivity).showPinDialog(menu.view, BooleanCallbackRunnable(runnable), null,
                                1)
                        } else {
                            // With the lock off, settings open synchronously on the click.
                            runnable.run()
                        }
                    }
                }

                100 -> {
                    val storageManager = StorageManager2.Holder.instance
                    val usbStorages: ArrayList<StorageInfo> = storageManager.storageInfos

                    // Without USB storage the branch stops before the loading bar is shown, so
                    // nothing is left to hide.
                    if (usbStorages.isEmpty()) {
                        Toast.makeText(menu.activity, "Insert Usb Storage", 0).show()
                        return
                    }

                    AppHelpers.logDebug(TAG, "showLoading")
                    val progressBar = menu.loadingBar
                    progressBar?.setVisibility(View.VISIBLE)

                    // Only the first storage in the list is used, even when several are mounted.
                    val storage = usbStorages[0]
                    Toast.makeText(menu.activity, "Start - file path:${storage.path}/mol3", 0).show()

                    // Collection runs on a new thread, so the click returns at once; the listener
                    // never hides the loading bar itself.
                    val thread = Thread(EpgCollectTask(menu, storage.path))
                    thread.start()
                }

                101 -> {
                    AppUtils.showToastText(menu.activity, 0, "start pull database")
                    AppHelpers.logDebug(TAG, "showLoading")
                    val progressBar = menu.loadingBar
                    progressBar?.setVisibility(View.VISIBLE)

                    // Like the EPG branch, the pull runs on its own thread with the loading bar
                    // left visible.
                    val thread = Thread(PullDatabaseTask(menu))
                    thread.start()
                }

                16 -> {
                    Logger2.logInfo(TAG, "MAIN_MENU_ABOUT")
                    Logger2.logInfo(TAG, "showAboutDialog")
                    Logger2.logInfo(TAG, "hideAboutDialog")
                    // Any dialog already open is dismissed first, so menu.aboutDialog tracks at
                    // most one dialog.
                    val aboutDialog = menu.aboutDialog
                    if (aboutDialog != null) {
                        aboutDialog.dismiss()
                        menu.aboutDialog = null
                    }
                    val newDialog = AboutDialogFragment(menu.view as ViewGroup?)
                    menu.aboutDialog = newDialog
                    // The !! throws if the menu has no activity when this runs.
                    newDialog.show(menu.activity!!.supportFragmentManager, "AboutDialogFragment")
                }

                18 -> {
                    var i = 0
                    // A true result means applying started and the menu closes; false shows a
                    // toast and refreshes the item with id 18.
                    val result = ServerDataApplier.getInstance().startApply()
                    if (result) {
                        menu.dismiss()
                        return
                    }

                    Toast.makeText(menu.activity, "Already Applied", 0).show()
                    val adapter = menu.adapter

                    // Scans the adapter for the first row with id 18 and marks only that row
                    // changed so it rebinds, e.g. a match at index 3 calls
                    // notifyArrayItemRangeChanged(3, 1). Every adapter item must be
                    // CategoryListData or the cast throws.
                    while (i < adapter.size()) {
                        val categoryListData = adapter.get(i) as CategoryListData
                        if (categoryListData.id == 18) {
                            adapter.notifyArrayItemRangeChanged(i, 1)
                            break
                        }
                        i++
                    }
                }

                // The cast throws if the activity is not a BaseActivity.
                17 -> (menu.activity as BaseActivity).showExitDialog()
            }
        }
    }

}
