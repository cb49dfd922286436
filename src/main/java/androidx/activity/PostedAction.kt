/*
 * Bundles one object with an integer code and, when run as a Runnable, performs the small UI or
 * app task that code selects on that object. These tasks include updating views, calling listener
 * lists, starting activities and syncing an EPG list. Each instance keeps only its target and its
 * code. All state that gets read or changed lives on the target or on static helpers the branches
 * reach. No check is made before run, so a code paired with a target of the wrong type fails only
 * when run executes.
 */
package androidx.activity

import afr.AfrActivity
import afr.FrameRateRequester
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.Toast
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.FragmentActivity
import app.zenlanex.ZenlaNexStkBaseFragment
import app.zenlanex.ZenlaNexStkDateFragment
import app.dialog3.MainMenuDialogFragment
import app.dialog3.TwoButtonDialog
import gamecenter.GameCenterFragment
import app.sports2.GridAdapter
import app.sports2.GridAdapterVertical
import app.sports2.VerticalGridItem
import app.live3.LiveManager
import logging.AppLog
import overlay.ViewAnimatorHolder
import app.player.ui.PlayerFragment
import app.ui.click2.ScrollableFragment
import alarm.support.SleepTimerManager
import tv.solvinia.mol3.AppServices
import tv.solvinia.mol3.MyTvOnlineApp.AppComponent
import tv.solvinia.mol3.SplashView
import tv.solvinia.mol3.alarm.TurnOffActivity
import tv.solvinia.mol3.alarm.schedule.ProgramItemView
import tv.solvinia.mol3.common.util.AppLifeCycleObserver
import tv.solvinia.mol3.deeplink.SchemeLink
import tv.solvinia.mol3.live.DelayedMarqueeTextView
import tv.solvinia.mol3.real3.R
import tv.solvinia.mol3.setting.SettingsActivity
import tv.solvinia.mol3.sports.GridItemViewVertical
import tv.solvinia.mol3.sports.gamecenter.SportsAlarmService

/** Posted action on [target]; [action] selects which action runs. */
class PostedAction(
    @JvmField val target: Any,
    @JvmField val action: Int
) : Runnable {

    /**
     * Each branch casts target to the type it expects, so the action passed in must match target's type or run
     * throws ClassCastException.
     */
    override fun run() {
        // Matching is on exact integer codes; the codes skipped between cases (1, 3 to 5, 7, 10 to
        // 15) all fall into the else branch.
        when (action) {
            0 -> {
                (target as ComponentActivity).invalidateMenu()
            }
            2 -> {
                (target as Toolbar).invalidateMenu()
            }
            6 -> {
                // Zeroing shownAt and hiding both views puts the holder back into its not-shown
                // state.
                val t = target as ViewAnimatorHolder
                t.shownAt = 0L
                t.containerView.visibility = View.GONE
                t.progressView.visibility = View.GONE
            }
            8 -> {
                val view = target as View
                view.requestFocus()
            }
            9 -> {
                val f = target as ScrollableFragment
                f.refresh()
            }
            16 -> {
                val x = target as AppServices
                // All of this is skipped when isSupported() is false, so callbacks stay registered
                // and pending handler work stays queued.
                if (AppServices.isSupported()) {
                    for (callback in x.callbacks) {
                        callback.onReady()
                    }

                    // Listeners are unregistered and the handler is cleared only after every
                    // callback has been told onReady.
                    x.unregisterListeners()
                    // A null token makes removeCallbacksAndMessages drop every pending callback
                    // and message on this handler.
                    x.handler.removeCallbacksAndMessages(null)
                }
            }
            17 -> {
                val v = target as SplashView
                v.progressBar.visibility = View.VISIBLE
            }
            18 -> {
                val g = target as AfrActivity
                // A reset happens only when the manager's state code is nonzero; state 0 is left
                // alone.
                if (g.getAfrManager().state.state != 0) {
                    g.getAfrManager().reset()
                }
            }
            19 -> {
                val f = target as FrameRateRequester
                for (listener in f.listeners) {
                    listener.onFailed()
                }
            }
            20 -> {
                val g = target as SleepTimerManager
                AppLog.log("TurnOffMgr", "run playback limit runnable")
                val component = g.app as AppComponent
                // The turn-off screen is launched only while AppLifeCycleObserver.started is true;
                // otherwise the runnable only logs.
                if (AppLifeCycleObserver.started) {
                    val context: Context = component.`this$0`
                    // FLAG_ACTIVITY_NEW_TASK is needed here because the launch comes from a
                    // component context rather than an Activity.
                    context.startActivity(
                        Intent(context, TurnOffActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                            .putExtra("TurnOffActivity.EXTRA_TURN_OFF_REASON", 2)
                    )
                }
            }
            21 -> {
                val p = target as ProgramItemView
                p.channelNameView.isSelected = true
            }
            22 -> {
                val c = target as ZenlaNexStkDateFragment
                // When no live EPG is found, the list is left as it is, but updateEpgList still
                // runs below.
                val found = ZenlaNexStkBaseFragment.findLiveEpg(c.requireChannel(), c.epgSource)
                if (found != null) {
                    c.liveEpg = found
                    // The last item with the same program id as the live EPG wins
                    var existing: ZenlaNexStkBaseFragment.EpgItem? = null
                    for (item in c.epgItems) {
                        val current = c.liveEpg
                        if (current != null && current.program.id == item.program.id) {
                            existing = item
                        }
                    }
                    // Appends the live item only when no existing item shares its program id. For
                    // example, with 5 items the new one lands at index 5, and the adapter is told
                    // about insertion 5 if it exists.
                    if (existing == null) {
                        val added = c.liveEpg!!
                        AppLog.log("ZenlaNexStkDateFragment", "updateEpgUI added liveEpg: " + added.program)
                        val epgItems = c.epgItems
                        epgItems.add(c.liveEpg!!)
                        c.epgAdapter?.notifyItemInserted(c.epgItems.size - 1)
                    }
                }
                // Runs on every path, so the list is refreshed at the current selected position
                // even when nothing was added.
                c.updateEpgList(c.selectedPosition)
            }
            23 -> {
                val f = target as MainMenuDialogFragment
                // The !! throws NullPointerException if the fragment has no activity when this
                // runs.
                val activity: Context = f.activity!!
                val intent = Intent(activity, SettingsActivity::class.java)
                // SINGLE_TOP together with REORDER_TO_FRONT brings an existing settings screen
                // forward instead of stacking a new one.
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
                activity.startActivity(intent)
                // The menu is closed only after the settings launch has been requested.
                f.close()
            }
            24-> {
                SchemeLink.sendToBackAndFinish(target as FragmentActivity)
            }
            25 -> {
                DelayedMarqueeTextView.startMarquee(target as DelayedMarqueeTextView)
            }
            26 -> {
                val e = target as LiveManager
                for (listener in e.playbackListeners) {
                    listener.onPlaybackChanged()
                }
            }
            27 -> {
                val f = target as PlayerFragment
                f.setUiVisible(true)
            }
            28 -> {
                val f = target as TwoButtonDialog
                // Hides the loading layout, shows a short toast with the empty-server text, then
                // dismisses the dialog.
                f.loadingLayout.visibility = View.GONE
                Toast.makeText(f.activity, f.getString(R.string.empty_server), Toast.LENGTH_SHORT)
                    .show()
                f.dismiss()
            }
            else -> {
                // Every value of action not listed above, including 3, lands here.
                val f = target as GameCenterFragment
                val bundle = f.arguments
                if (bundle != null) {
                    // A missing key yields -1, which fails the check below, so only an explicit
                    // non-negative id triggers the search.
                    val alarmId = bundle.getInt("tv.solvinia.mol3.alarm.EXTRA_SPORTS_ALARM_ID", -1)
                    if (alarmId >= 0) {
                        val adapter = f.rootGridView.adapter
                        (adapter as GridAdapter).items.forEachIndexed { groupIndex, itemForPosition ->
                            val rowItem = itemForPosition as VerticalGridItem.BaseGridItem
                            val gridHolderIndex = rowItem.presenter.items.indexOfFirst { item2 ->
                                (item2 as SportsAlarmService.SportsAlarmItem).alarm.alarmId == alarmId
                            }
                            if (gridHolderIndex >= 0) {
                                // The inner row's selection is set only when that row's view
                                // holder is currently attached; otherwise only the outer position
                                // changes.
                                f.rootGridView.setSelectedPosition(groupIndex)
                                (f.rootGridView.findViewHolderForAdapterPosition(groupIndex)?.itemView as GridItemViewVertical?)?.gridView?.setSelectedPosition(gridHolderIndex)
                            }
                        }
                    }
                }

                // Focus goes to the root grid on every path, including when there are no arguments
                // or no matching alarm.
                f.rootGridView.requestFocus()
            }
        }
    }
}
