/*
 * Implements one View.OnClickListener whose behaviour is picked by an integer kind fixed at
 * construction, so many screens can share a single listener class. Each click switches on kind,
 * casts target to the type that branch expects and delegates: forwarding the click, dismissing or
 * cancelling a dialog, going back, committing a fragment transaction or writing a setting. Kinds 1
 * to 28 have their own branches, and every other value falls through to the competition alarm
 * handler. Callers must pair each kind with a matching target, since every branch casts without
 * checking and a mismatch throws ClassCastException at click time.
 */
package app.ui.click2

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.Toast
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.commit
import app.channel.state.ServerWrappers
import app.channel.state.WrapperServer
import app.dialog3.AboutDialogFragment
import app.dialog3.HelpDialog
import app.dialog3.PinEntryDialogFragment
import app.cynolio.GroupEditorFragment
import app.fragment.hilt.GroupSetupFragment
import app.fragment.hilt.GroupSetupIntroFragment
import app.fragment.hilt.PinSetupFragment
import app.fragment.hilt.TvGroupSetupFragment
import app.datasync.SyncContentFragment
import app.datasync.SyncSettingsFragment
import app.live2.LiveLog
import app.login.AbstractAddPortalFragment
import app.login.AdvancedOptionsDialog
import app.login.BaseConnectProgressFragment
import app.login.ConnectResultFragment
import app.login.MacInputCallback
import app.login.ServerTabsFragment
import app.prefs.Preferences
import app.recordings.AppConfig
import app.recordings.RecordingsSelectionListener
import app.screen.AppUtils
import app.screen.Logger2
import app.server.detail.ServerExportDialog
import app.sports.tour.CompetitionFragment
import app.sports2.TutorialDialogFragment
import backup.RestoreDialog
import settings.BaseSettingsFragment
import settings2.CaptionSettingItems
import tv.solvinia.mol3.alarm.schedule.DateItemView
import tv.solvinia.mol3.notification.NotificationActivity
import tv.solvinia.mol3.onboarding.OnBoardingActivity
import tv.solvinia.mol3.player.ControlBarLayout
import tv.solvinia.mol3.player.PlayerTitleLayout
import tv.solvinia.mol3.real3.R
import tv.solvinia.mol3.rec.RecordingsBrowseActivity
import app.fragment.hilt.Checkable
import tv.solvinia.mol3.register.groupsetup.CheckBoxItemView
import tv.solvinia.mol3.register.managegroups.pinned.PinnedGridData
import tv.solvinia.mol3.register.managegroups.pinned.PinnedItemView
import tv.solvinia.mol3.register.server.add.ItemLayoutEditText
import tv.solvinia.mol3.register.server.add.ItemLayoutSwitch
import tv.solvinia.mol3.sports.GridAdapter
import app.sports2.IndividualSportsManager
import tv.solvinia.mol3.sports.LeagueInfoView
import tv.solvinia.mol3.sports.SportsAlarmBtn
import tv.solvinia.mol3.sports.SportsViewModel
import tv.solvinia.molprovider.module.db.MolProvider

/**
 * Shared click listener for many screens; [kind] selects the handler applied to [target].
 */
class ClickDispatcher(val target: Any, val kind: Int) : View.OnClickListener {
    /**
     * Reads kind on each click, so a given listener always runs the same branch; v is used only by
     * branches that forward it or cast it to a specific item view.
     */
    override
    fun onClick(v: View) {
        when (kind) {
            1 -> {
                // The cast checks the type and smart-casts target for the rest of the branch; with
                // no alarm listener set, the click does nothing.
                target as DateItemView
                target.alarmItemViewClickListener?.onItemClick(v)
            }

            2 -> {
                target as AboutDialogFragment
                with(target.requireActivity()) {
                    // Launches the onboarding activity from the dialog's host activity with
                    // read_eula set to true, and dismisses the dialog only after the start
                    // request.
                    startActivity(Intent(this, OnBoardingActivity::class.java).apply {
                        putExtra("read_eula", true)
                    })
                }
                target.dismiss()
            }

            3 -> {
                target as HelpDialog
                target.dismiss()
            }

            4 -> {
                target as PinEntryDialogFragment
                Logger2.logInfo("PinDialogFragment", "onBackBtnClicked")
                target.cancelDialog()
            }

            5 -> {
                target as GroupEditorFragment
                // Delegates to the host activity's back handling instead of popping this fragment
                // directly.
                target.requireActivity().onBackPressed()
            }

            6 -> {
                target as NotificationActivity
                Logger2.logInfo("NotificationActivity", "onBackBtnClicked")
                target.onBackPressed()
            }

            7 -> {
                target as ControlBarLayout
                // A click on the control bar is reported as a center-key press; with no listener
                // set, nothing happens.
                target.listener?.onCenterKey()
            }

            8 -> {
                target as PlayerTitleLayout
                target.callback?.onBackPressed()
            }

            9 -> {
                target as AppConfig.HeadersAccess
                // Acts only when a header listener is set, which must be a
                // RecordingsSelectionListener whose fragment lives in a RecordingsBrowseActivity,
                // or the casts throw.
                target.headerSelectedListener?.run {
                    val fragment = (this as RecordingsSelectionListener).fragment
                    (fragment.requireActivity() as RecordingsBrowseActivity).reloadContent(null)
                }
            }

            10 -> {
                target as SyncContentFragment

                // True only if every stored server reports updating; for an empty server list
                // all() returns true, so the in-progress toast shows and no refresh starts.
                val allUpdating =
                    MolProvider.getServerPlaylistStore().getAllServerEntity().all {
                        WrapperServer.isUpdating(it.id)
                    }
                // Example: two servers with only the first updating gives false, so the start
                // toast is shown and updateAllServer is called.
                if (allUpdating) {
                    AppUtils.showToast(
                        target.requireContext(),
                        R.string.refresh_in_progress,
                        Toast.LENGTH_SHORT
                    )
                } else {
                    AppUtils.showToast(target.requireContext(), R.string.refresh_start, Toast.LENGTH_SHORT)
                    LiveLog.info("WrapperServerOttRefresh", "refreshServerAll")
                    MolProvider.getServerStore().updateAllServer()
                }
            }

            11 -> {
                target as SyncSettingsFragment
                // The switch is toggled first, so isChecked already holds the new state when it is
                // saved as 1 or 0.
                target.refreshView.toggle()
                MolProvider.getServerPlaylistStore()
                    .setUpdateScheduleRefresh(if (target.refreshView.isChecked) 1 else 0)
            }

            12 -> {
                target as TvGroupSetupFragment
                val itemView = v as CheckBoxItemView
                // The clicked view must be a CheckBoxItemView whose item is Checkable; the box is
                // flipped and its new state is passed to the current helper.
                itemView.checkBox.isChecked = !itemView.checkBox.isChecked
                target.currentHelper.onItemChanged(itemView.item as Checkable, itemView.checkBox.isChecked)
            }

            13 -> {
                target as GroupSetupIntroFragment
                // Swaps the TV group setup for the same server into fragment_container and adds it
                // to the back stack, so Back returns to this intro screen.
                target.parentFragmentManager.commit {
                    replace(
                        R.id.fragment_container,
                        TvGroupSetupFragment(target.server),
                        "GroupSetupFragment"
                    )
                    addToBackStack("GroupSetupFragment")
                }
            }

            14 -> {
                target as PinSetupFragment
                val itemView = v as PinnedItemView
                // isShown is read before the change, and it is also false when an ancestor is
                // hidden, in which case the icon is made visible.
                val show = !itemView.pinImageView.isShown
                itemView.pinImageView.visibility = if (show) View.VISIBLE else View.GONE
                // The state passed on is read again after setting visibility, so it follows
                // isShown, which depends on ancestors too, not only on show.
                target.currentHelper.onSectionChanged(itemView.item as PinnedGridData, itemView.pinImageView.isShown)
            }

            15 -> {
                target as GroupSetupFragment
                with(target) {
                    onHelperSelected(currentHelper)
                }
            }

            16 -> {
                target as ServerTabsFragment
                target.fragmentContainer.requestFocus()
            }

            17 -> {
                target as BaseConnectProgressFragment
                with(ServerWrappers.connectJobManager) {
                    // Cancels the connect job if one exists, then returns to the server screen
                    // whether or not a job was running.
                    job?.cancel()
                    target.returnToServerFragment()
                }
            }

            18 -> {
                target as ConnectResultFragment
                // server!! throws NullPointerException if the result screen has no server;
                // otherwise the intro screen replaces this one and joins the back stack.
                target.parentFragmentManager.commit {
                    replace(
                        R.id.fragment_container,
                        GroupSetupIntroFragment(target.server!!),
                        "GroupSetupIntroFragment"
                    )
                    addToBackStack("GroupSetupIntroFragment")
                }
            }

            19 -> {
                target as ItemLayoutEditText
                ItemLayoutEditText.togglePasswordVisibility(target)
            }

            20 -> {
                // target is checked as a Context, but the next line needs a FragmentActivity,
                // whose fragment manager hosts the help dialog.
                target as Context
                HelpDialog().show((target as FragmentActivity).supportFragmentManager, "HelpDialog")
            }

            21 -> {
                target as ItemLayoutSwitch
                ItemLayoutSwitch.toggleSwitch(target)
            }

            22 -> {
                target as AbstractAddPortalFragment
                // Builds the dialog from the fragment's portal data and repository, routes saves
                // through a MacInputCallback bound to this fragment, and shows it in the parent
                // fragment manager.
                val advancedOptionsDialog =
                    AdvancedOptionsDialog(target.portalData, target.serverRepository)

                advancedOptionsDialog.saveCallback = MacInputCallback(target)

                advancedOptionsDialog.show(
                    target.parentFragmentManager,
                    "AdvancedDialog"
                )
            }

            23 -> {
                target as ServerExportDialog
                target.dismiss()
            }

            24 -> {
                target as BaseSettingsFragment
                target.popBackStack()
            }

            25 -> {
                target as RestoreDialog
                target.cancelRestore()
            }

            26 -> {
                target as CaptionSettingItems
                // popBackStackImmediate performs the pop at once rather than scheduling it for
                // later.
                target.parentFragmentManager.popBackStackImmediate()
            }

            27 -> {
                target as LeagueInfoView
                target.btnClickListener?.onClick(v)
            }

            28 -> {
                target as TutorialDialogFragment
                // Writes false to the sports_tutorial_dialog_show preference before dismissing.
                Preferences.setBooleanPref(
                    "sports_tutorial_dialog_show",
                    false
                )
                target.dismiss()
            }

            else -> {
                // Fallback for every other kind, including 0 and negative values; it needs a
                // CompetitionFragment target and a SportsAlarmBtn view.
                target as CompetitionFragment
                // first throws NoSuchElementException if no category item is selected, and the
                // cast in the predicate throws if an item checked before the match is not a
                // CategoryItem.
                val item = (target.roundGridView.adapter as GridAdapter)
                    .items
                    .first { (it as SportsViewModel.CategoryItem).selected } as SportsViewModel.CategoryItem
                // The selected category's payload must be a RoundItem, or the cast throws.
                val roundItem = item.payload as IndividualSportsManager.RoundItem
                target.toggleRoundAlarm(roundItem)
                (v as SportsAlarmBtn).run {
                    // The icon is picked from isAlarm read after toggleRoundAlarm, so it shows the
                    // toggled state: true gives the set icon, false the unset one.
                    alarmImage.setImageResource(
                        if (roundItem.isAlarm) {
                            R.drawable.ic_sports_alarm_set
                        } else {
                            R.drawable.ic_sports_alarm_unset
                        }
                    )
                }
            }
        }
    }
}
