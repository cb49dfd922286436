/*
 * Runs one deferred action chosen by an integer kind, casting the untyped target and argument to
 * the types that kind expects and then calling into the target. Each poster must pair the kind
 * with matching objects, or the cast throws ClassCastException when the task runs. The actions
 * cover typeface delivery, strict-mode violations, AFR state, the sleep timer, time-shift errors
 * and seek playback, list refreshes, connect and restore dialogs, settings text, grid listeners,
 * radio preview and video scaling. Any kind without its own branch, including 1, 3 to 11 and
 * anything above 28, falls through to the video-scale branch.
 */
package app.tasks

import afr.AfrActivity
import afr.AfrState
import afr.ConfigProvider
import alarm.support.SleepTimerManager
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.util.Log
import android.widget.TextView
import androidx.fragment.app.strictmode.Violation
import androidx.leanback.widget.OnChildViewHolderSelectedListener
import backup.BackupRestoreOptionsFragment
import backup.RestoreDialog
import app.cynolio.channels.ChannelItem
import app.zenlanex.CallbackDispatcher
import app.zenlanex.ZenlaNexStkDateFragment
import app.dialog3.OneButtonDialogFragment
import app.dialog3.TwoButtonDialog
import app.ui.dialog.DispatchingDismissListener
import app.net.error.ApiError
import app.net.error.CodeBodyError
import app.favorites2.FavoriteGroupItem
import font.TypefaceHolder
import kotlin.jvm.internal.Ref
import app.language.LanguageManager
import app.livesearch.PreviewLauncher
import app.screen.Logger2
import app.login.BaseConnectProgressFragment
import app.login.ConnectResultFragment
import app.notification.ui.NotificationMgr
import org.videolan.libvlc.MediaPlayer
import playback.VlcPlayerImpl
import presenter.RadioModuleFragment
import app.live.group.Server
import settings3.SettingsDetailFragment
import tv.solvinia.mol3.MyTvOnlineApp
import tv.solvinia.mol3.alarm.TurnOffActivity
import tv.solvinia.mol3.zenlanex.ZenlaNexActivity
import tv.solvinia.mol3.common.util.AppLifeCycleObserver
import tv.solvinia.mol3.deeplink.SchemeLink
import tv.solvinia.mol3.cynolio.channels.ChannelListLayout
import tv.solvinia.mol3.cynolio.group.GroupGridLayout
import tv.solvinia.mol3.live.channel.Channel
import tv.solvinia.mol3.real3.R
import tv.solvinia.mol3.sports.GridItemViewVertical
import tv.solvinia.molprovider.module.db.etc.server.ServerEntity

/**
 * Runnable that performs one of several posted actions on [target] with [arg],
 * selected by [kind].
 */
class DispatchTask(
    private val kind: Int,
    private val target: Any?,
    private val arg: Any?,
) : Runnable {
    override fun run() {
        val t = target
        val a = arg
        when (kind) {
            0 -> TypefaceHolder.notifyTypeface(t as TypefaceHolder, a as Typeface)
            2 -> {
                val fragmentName = t as String
                val violation = a as Violation
                Log.e("FragmentStrictMode", "Policy violation with PENALTY_DEATH in $fragmentName", violation)
                // The violation is logged and then rethrown, so it escapes run on whichever thread
                // executes this task; nothing here catches it.
                throw violation
            }
            12 -> {
                // These casts are used as statements only to smart-cast t and a for the rest of
                // the branch.
                t as AfrActivity; a as AfrState
                val state = a
                val isEnabled = t.isAfrSettingEnabled()
                Logger2.logInfo("AfrActivity", "onAfrStateChanged - state : $state, isAfrSettingEnabled: $isEnabled")
                // With the setting off, the state change is only logged and no fragment is
                // touched.
                if (isEnabled) {
                    for (fragment in t.getAttachedFragments()) {
                        // Fragments that are not ConfigProviders, or whose config is null, are
                        // skipped; each remaining one gets the state with the last flag set to
                        // true.
                        val provider = fragment as? ConfigProvider ?: continue
                        if (provider.getConfig() != null) {
                            AfrActivity.applyAfrState(t, provider, state, true)
                        }
                    }
                }
            }
            13 -> {
                t as SleepTimerManager.SleepTimer; a as SleepTimerManager
                Logger2.logInfo("TurnOffMgr", "run sleep runnable")
                // Listeners are notified first and always, whether or not the turn-off screen is
                // launched below.
                for (listener in t.listeners) {
                    listener.onSleepChange()
                }
                val appComponent = a.app as MyTvOnlineApp.AppComponent
                // The turn-off activity is launched only while AppLifeCycleObserver reports the
                // app as started, with reason 1 in the extra.
                if (AppLifeCycleObserver.started) {
                    val context: Context = appComponent.`this$0`
                    context.startActivity(
                        Intent(context, TurnOffActivity::class.java).addFlags(268435456)
                            .putExtra("TurnOffActivity.EXTRA_TURN_OFF_REASON", 1)
                    )
                }
            }
            14 -> {
                t as ApiError; a as ZenlaNexActivity
                // A CodeBodyError maps to the not-supported text and any other ApiError to the
                // time-shift error; either way the activity exits showing it.
                val message = if (t is CodeBodyError) {
                    a.getString(R.string.not_supported)
                } else {
                    a.getString(R.string.timeshift_error)
                }
                a.exitWithMessage(message)
            }
            15 -> {
                // The argument is an ObjectRef whose element holds the seek URL string.
                t as ZenlaNexStkDateFragment; a as Ref.ObjectRef<*>
                t.showLoading()
                val url = a.element as String
                Logger2.logInfo("ZenlaNexStkDateFragment", "seekPlay url:$url")
                url.lastIndexOf("/")
                try {
                    val slashIndex = 1 + url.lastIndexOf("/")
                    t.vodName = url.substring(0, slashIndex)
                    val filename = url.substring(slashIndex)
                    // The dot is searched only before any "?", so a dot in the query is ignored.
                    // That prefix starts where filename starts, so the index is valid in filename.
                    // In the example dotIndex is 4 and questionIndex 9, giving extension ".m3u8"
                    // and query "?t=1". With no dot, dotIndex is -1 and substring throws into the
                    // catch below.
                    val dotIndex = filename.substringBefore("?").lastIndexOf(".")
                    val questionIndex = filename.indexOf("?")
                    if (questionIndex != -1) {
                        t.urlExtension = filename.substring(dotIndex, questionIndex)
                        t.urlQueryText = filename.substring(questionIndex)
                    } else {
                        t.urlExtension = filename.substring(dotIndex)
                        t.urlQueryText = ""
                    }
                    Logger2.logInfo("ZenlaNexStkDateFragment", "seekPlay fileName:$filename, urlExtension:${t.urlExtension}, urlQueryText:${t.urlQueryText}")
                    // The local hour start goes through toLocalTime and then toServerTime. The day
                    // start is that same server hour floored to the day.
                    t.nextServerDateHourStartTimeMs = t.toServerTime(t.toLocalTime(t.currentLocaleDateHourStartTimeMs))
                    t.nextServerDateStartTimeMs = t.floorToDay(t.nextServerDateHourStartTimeMs)
                    t.vodUrl = t.buildVodUrl(ZenlaNexStkDateFragment.formatServerDateHour(t.toServerTime(t.toLocalTime(t.currentLocaleDateHourStartTimeMs))))
                    // Mode 3 is set only when parsing succeeds; on failure the previous mode
                    // stays.
                    t.playbackMode = 3
                    Logger2.logInfo("ZenlaNexStkDateFragment", "seekPlay playVodUrl:${t.vodUrl}")
                } catch (e: Exception) {
                    e.printStackTrace()
                    Logger2.logInfo("ZenlaNexStkDateFragment", "seekPlay exception:${e.message}")
                    t.showVideoError()
                }
                val startTime = t.playLocalePositionTimeMs
                // Playback starts at the offset within the hour. A position 25 minutes past an
                // hour gives 1,500,000 ms.
                t.playVod(startTime - ZenlaNexStkDateFragment.floorToHour(startTime))
                t.startRefreshTimer()
                t.refreshEpgList(false)
            }
            16 -> SchemeLink.launchVodFromLambda(t as androidx.fragment.app.FragmentActivity, a as Intent)
            17 -> {
                t as GroupGridLayout
                val favoriteGroupItem = a as FavoriteGroupItem
                t.refreshGroup(favoriteGroupItem)
            }
            18 -> {
                t as ChannelListLayout
                val channelItem = a as ChannelItem
                // The scan stops at the first adapter item equal to the channel and redraws only
                // that row; with no match, nothing is redrawn.
                for (i in 0 until t.adapter.getItemCount()) {
                    if (channelItem.equals(t.adapter.items.get(i))) {
                        t.adapter.notifyItemChanged(i)
                        break
                    }
                }
            }
            19 -> {
                t as Context
                a as List<*>
                // The key carries the current time in milliseconds, so events sent at different
                // milliseconds get different keys.
                val key = "server-applied-" + System.currentTimeMillis()
                LanguageManager.getInstance()
                val loadSavedLanguage = LanguageManager.loadSavedLanguage(t)
                // The text is resolved through a context localized to the saved language rather
                // than through t's own resources, and the same string fills two arguments.
                val localizedContext = LanguageManager.getInstance().createLocalizedContext(t, loadSavedLanguage)
                val string = localizedContext.getString(R.string.refresh_contents_complete)
                NotificationMgr.sendEvent(t, 19, key, string, string, "", "")
            }
            20 -> {
                t as BaseConnectProgressFragment
                a as String
                val oneButtonDialogFragment = OneButtonDialogFragment(
                    t.getString(R.string.connect_failed), a, null, t.getString(R.string.ok),
                    R.drawable.ic_round_border_error, null
                )
                oneButtonDialogFragment.checked = true
                // The callback and the dismiss listener are themselves dispatching objects with
                // codes 11 and 7, so what they do on click and dismiss is decided in those
                // classes.
                oneButtonDialogFragment.callback = CallbackDispatcher(oneButtonDialogFragment, 11)
                oneButtonDialogFragment.dismissListener = DispatchingDismissListener(t, 7)
                oneButtonDialogFragment.show(t.parentFragmentManager, "OneButtonDialog")
            }
            21 -> {
                t as BaseConnectProgressFragment
                a as Server
                val supportFragmentManager = t.parentFragmentManager
                val transaction = supportFragmentManager.beginTransaction()
                // The connect result screen replaces the fragment_container content, and the
                // transaction is recorded under the same name, so popping the back stack undoes
                // the replace.
                transaction.replace(R.id.fragment_container, ConnectResultFragment(a), "ConnectResultFragment")
                transaction.addToBackStack("ConnectResultFragment")
                transaction.commit()
            }
            22 -> {
                t as BackupRestoreOptionsFragment
                a as TwoButtonDialog
                // The settings toolbar is hidden before the dialog is dismissed.
                t.hideSettingsToolbar()
                a.dismiss()
            }
            23 -> {
                t as RestoreDialog
                a as ServerEntity
                // The connecting message is formatted with the server entity's name.
                val string2 = t.getString(R.string.connecting_msg, a.name)
                val restoreDialogBinding = t.binding
                (restoreDialogBinding.messageText as TextView).text = string2
            }
            24 -> {
                t as RestoreDialog
                a as RestoreDialog.RestoreStatus
                t.listener.onStatusChanged(a)
            }
            25 -> {
                t as RestoreDialog
                // The success message is formatted with the count held in the IntRef element.
                val string3 = t.getString(R.string.restore_success_msg, (a as Ref.IntRef).element)
                val restoreDialogBinding = t.binding
                (restoreDialogBinding.messageText as TextView).text = string3
            }
            26 -> {
                t as SettingsDetailFragment
                t.detailText.text = a as String
            }
            27 -> {
                t as GridItemViewVertical
                a as OnChildViewHolderSelectedListener
                t.gridView.setOnChildViewHolderSelectedListener(a)
            }
            28 -> {
                val radioModuleFragment = t as RadioModuleFragment
                val channel = a as Channel
                // requireContext throws if the fragment is no longer attached when this runs.
                PreviewLauncher.PreviewActions.startLiveService(radioModuleFragment.requireContext(), channel.toChannelKey(), channel.uid)
            }
            else -> {
                // This default branch handles every kind not matched above, applying the given
                // scale type to the player's media player.
                t as VlcPlayerImpl; a as MediaPlayer.ScaleType
                t.getMediaPlayer().setVideoScale(a)
            }
        }
    }
}
