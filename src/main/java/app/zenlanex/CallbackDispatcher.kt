/*
 * Routes callbacks from many Android and library listener interfaces to the object stored in
 * target, so one class can stand in for dialogs, focus search, sign-in results, remote config
 * updates, list picks, PIN checks and data source listener creation. Each interface method casts
 * target to the type it expects, and for onSelected, onItemClick and onPinChecked the kind number
 * also picks the branch. Callers must pair each kind with a target of the matching type, or the
 * cast throws ClassCastException. Some branches chain into each other: kind 15 opens a PIN dialog
 * wired to a new dispatcher of kind 16, whose onPinChecked performs a full settings reset.
 */
package app.zenlanex

import android.app.Activity.RESULT_OK
import android.preference.PreferenceManager
import android.view.View
import android.widget.Toast
import androidx.activity.result.ActivityResultCallback
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.firebase.messaging.FirebaseMessaging
import com.google.firebase.remoteconfig.ConfigUpdate
import kotlinx.coroutines.launch
import app.dialog3.Ac3AlertDialog
import app.dialog3.Ac3NotificationAlert
import app.dialog3.MainMenuDialogFragment
import app.dialog3.ModeKeyListener
import app.dialog3.OnOptionSelectedListener
import app.dialog3.PinEntryDialogFragment
import app.dialog3.RecordInterruptDialog
import app.dialog.list.CheckableListItem
import app.dialog.list.ListDialog
import app.dialog.list.ListDialogItem
import football.RankingsType
import football.SeasonRound
import tv.solvinia.mol3.common.view.CommonTitleView
import tv.solvinia.mol3.cynolio.group.BaseButtonsLayout
import tv.solvinia.mol3.live.channel.Channel
import tv.solvinia.mol3.mobile.MobileActivity
import tv.solvinia.mol3.notification.NotificationActivity
import tv.solvinia.mol3.player.PlayerTitleLayout
import tv.solvinia.mol3.real3.R
import tv.solvinia.mol3.register.server.add.ItemLayoutSelectorListDialog
import tv.solvinia.mol3.register.server.add.UserAgentLayoutSelector
import tv.solvinia.mol3.setting.SettingsActivity
import tv.solvinia.mol3.setting.caption.CaptionSettingViewModel
import tv.solvinia.mol3.setting.caption.CaptionSettingViewModel.CaptionAction.SetCaptionBackgroundColor
import tv.solvinia.mol3.setting.caption.CaptionSettingViewModel.CaptionAction.SetCaptionBackgroundOpacity
import tv.solvinia.mol3.setting.caption.CaptionSettingViewModel.CaptionAction.SetCaptionEdgeColor
import tv.solvinia.mol3.setting.caption.CaptionSettingViewModel.CaptionAction.SetCaptionEdgeType
import tv.solvinia.mol3.setting.caption.CaptionSettingViewModel.CaptionAction.SetCaptionFontFamily
import tv.solvinia.mol3.setting.caption.CaptionSettingViewModel.CaptionAction.SetCaptionFontSize
import tv.solvinia.mol3.setting.caption.CaptionSettingViewModel.CaptionAction.SetCaptionShowBackground
import tv.solvinia.mol3.setting.caption.CaptionSettingViewModel.CaptionAction.SetCaptionTextColor
import tv.solvinia.mol3.setting.caption.CaptionSettingViewModel.CaptionAction.SetCaptionTextOpacity
import tv.solvinia.mol3.setting.caption.ui.header.CaptionSettingRootHeaderFragment
import tv.solvinia.mol3.sports.SportsViewModel
import tv.solvinia.molprovider.module.config.UserAgent
import tv.solvinia.molprovider.module.db.MolProvider
import tv.solvinia.mytvonline.exolib.upstream.SolviniaHttpDataSource
import tv.solvinia.mytvonline.exolib.upstream.SequentialDataSourceListener
import app.cynolio.ChannelEditFragment
import standings.StandingsFragment
import app.sports.StatisticsFragment
import app.sports.StatisticsManager
import app.sports2.BaseItemAdapter
import app.mobile.ServerInfoCallback
import app.auth.result.AuthUiResult
import analytics.FirebaseManager
import analytics.MessagingTokenCallback
import app.live3.LiveManager
import channel.group.Group
import app.dialog4.RemoveFavoriteDialog
import app.notification.ui.DeleteAllJob
import activity.RemoveServerDialog
import app.prefs.Preferences
import app.prefs2.PrefBackup
import settings.PlayerOptionValues
import settings.SettingsRootFragment
import app.locale.LanguageOption
import app.language.LanguageManager
import app.tuner.ClearAllPiconsTask
import app.tuner.PiconManager
import app.storage.StorageManager2
import app.screen.StorageUtils
import app.screen.logInfo
import app.log.logDebug
import app.config.installer.InstallerManager
import app.live2.LivePrefs
import app.channel.state.ServerWrapper
import caption.CaptionStyle
import caption.ColorOption
import caption.EdgeStyle
import caption.FontFamily
import caption.Opacity
import caption.TextSize

/**
 * One dispatcher per registration: target is the object the callback acts on and kind selects the
 * branch. The two onFocusSearch overloads, onActivityResult, onComplete and create ignore kind and
 * rely only on the type of target.
 */
class CallbackDispatcher(
    val target: Any,
    val kind: Int,
) : OnOptionSelectedListener,
    BaseButtonsLayout.FocusSearchListener,
    OnCompleteListener<Void?>,
    ListDialog.OnItemClickListener,
    ActivityResultCallback<AuthUiResult?>,
    CommonTitleView.FocusSearchListener,
    PinEntryDialogFragment.PinResultListener,
    MainMenuDialogFragment.MenuCallback,
    SequentialDataSourceListener.Factory {
    /**
     * Focus search for a ChannelEditFragment: moving right always jumps to the channel edit grid,
     * and every other direction returns the currently focused view unchanged.
     */
    override fun onFocusSearch(direction: Int, focused: View?): View? {
        val fragment = target as ChannelEditFragment
        var view: View? = focused
        if (direction == View.FOCUS_RIGHT) {
            view = fragment.channelEditLayout.editChannelGrid
        }
        return view
    }

    /**
     * Handles the sign-in activity result for a MobileActivity. A non-OK result code, or an OK
     * code with no current Firebase user, both hide the loading bar, show an error toast and go
     * back. Only an OK code with a signed-in user goes on to token setup.
     */
    override fun onActivityResult(data: AuthUiResult?) {
        val activity = target as MobileActivity
        // The cast is non-null, so the result object must be present even when the sign-in failed.
        val result = data as AuthUiResult
        val resultCode = result.resultCode

        logDebug("MobileActivity", "handleSignInResult resultCode:$resultCode")
        if (resultCode != RESULT_OK) {
            activity.hideLoadingBar()

            // The error comes from the identity provider response and may be null; string
            // concatenation then shows it as "(null)" after the message, for example "...(null)".
            val idpResponse = result.idpResponse
            val error = idpResponse?.error
            logDebug("MobileActivity", "handleSignInResult user empty - error:$error")
            Toast
                .makeText(
                    activity,
                    (activity.getString(R.string.google_account_error_authorization) + "(" + error + ")"),
                    Toast.LENGTH_SHORT
                ).show()

            // Returns right away so the user lookup below runs only after a successful result
            // code.
            activity.onBackPressed()
            return
        }

        // Even with RESULT_OK, a null current user takes the same failure path as a non-OK result
        // code, with the same toast and back navigation.
        val user = FirebaseManager.getCurrentUser()
        if (user != null) {
            FirebaseManager.printFirebaseUserInfo(user)
            // The user token setup reports back through a ServerInfoCallback bound to this
            // activity. The loading bar is not hidden on this path.
            FirebaseManager.initUserToken(ServerInfoCallback(activity))
            val syncer = MessagingTokenLogger()
            logDebug(
                "FirebaseMgr",
                "initMessagingToken start"
            )
            // The success listener and the failure listener sit on the same token request,
            // and both report to the same syncer.
            val startTask = FirebaseMessaging.getInstance().token
            startTask.addOnSuccessListener(MessagingTokenCallback(syncer))
            val endTask = startTask
            endTask.addOnFailureListener(MessagingTokenCallback(syncer))
            logDebug(
                "FirebaseMgr",
                "initMessagingToken end"
            )
        } else {
            activity.hideLoadingBar()

            val idpResponse = result.idpResponse
            val error = idpResponse?.error
            logDebug("MobileActivity", "handleSignInResult user empty - error:$error")
            Toast
                .makeText(
                    activity,
                    (activity.getString(R.string.google_account_error_authorization) + "(" + error + ")"),
                    Toast.LENGTH_SHORT
                ).show()

            activity.onBackPressed()
        }
    }

    /**
     * Target is the ConfigUpdate that was received, and the task parameter is not read. Remote
     * config is activated once for each "sport_cache" entry in the updated keys. Any other key
     * triggers nothing, so an update without that key leaves the fetched values inactive.
     */
    override fun onComplete(task: Task<Void?>) {
        val updatedKeys =
            (target as ConfigUpdate).updatedKeys
        for (key in updatedKeys) {
            if ("sport_cache" == key) {
                val activateTask =
                    FirebaseManager.remoteConfig.activate()
                activateTask
                    .addOnCompleteListener { task: Task<Boolean?> -> }
                    .addOnFailureListener { e: Exception? -> }
            }
        }
    }

    /**
     * Handles option picks from the dialog3 dialogs. The which argument is the chosen option
     * index, and most branches treat 0 as the confirming choice. Kinds with no branch of their own
     * fall into the else branch, which expects a RemoveFavoriteDialog.
     */
    override fun onSelected(which: Int) {
        when (kind) {
            0 -> {
                // Any confirm dialog still open is dismissed and the reference cleared before
                // confirmName runs, so a confirm dialog opened by confirmName is never dismissed
                // here.
                val typePrompt = target as RecordTypePrompt
                if (typePrompt.mConfirm != null) {
                    typePrompt.mConfirm!!.dismiss()
                }

                typePrompt.mConfirm = null
                if (which == 0) {
                    typePrompt.confirmName()
                }
            }

            1 -> {
                val dialog = target as RecordInterruptDialog
                // The checkbox state is read whatever option was picked, and onConfirm runs
                // whether or not a flag was written.
                val apply = dialog.isCheckboxChecked

                if (apply) {
                    // The dialog type (TYPE_ constants 1 to 3) picks which "don't ask again"
                    // flag gets written.
                    when (dialog.type - 1) {
                        // A type outside 1 to 3 matches no branch, so no flag is written, but
                        // onConfirm still runs below.
                        0 -> Preferences.setBooleanPref("pref_rec_interrupt_instance", true)
                        1 -> Preferences.setBooleanPref("pref_rec_interrupt_alarm", true)
                        2 -> Preferences.setBooleanPref("pref_rec_interrupt_away_from_live", true)
                    }
                }
                if (dialog.onConfirm != null) {
                    dialog.onConfirm!!()
                }
            }

            2 -> {
                val dialog = target as Ac3AlertDialog
                // Option 0 means install. The loading view is shown at once if it exists;
                // otherwise loadingVisible records the request for the dialog to apply later.
                if (which == 0) {
                    if (dialog.loadingView != null) {
                        dialog.loadingView!!.setVisibility(View.VISIBLE)
                    } else {
                        dialog.loadingVisible = true
                    }

                    // The key listener is swapped before the external app starts, so key handling
                    // changes while the dialog is on its way out.
                    dialog.keyListener = ModeKeyListener(1)
                    val context = dialog.context!!
                    val launchIntent =
                        context.getPackageManager().getLaunchIntentForPackage(
                            "com.market.dvb.dvbmarket"
                        )
                    // If that package is not installed, getLaunchIntentForPackage returns null and
                    // nothing starts, but the dialog is still dismissed below.
                    if (launchIntent != null) {
                        launchIntent.putExtra("key_download_package", "com.audio.xyz.audiooptimizer")
                        context.startActivity(launchIntent)
                    }

                    dialog.dismiss()
                } else {
                    // Declining with the checkbox ticked turns the codec prompt off. Declining
                    // without it keeps the prompt for next time. The settings reset in
                    // onPinChecked turns the prompt back on.
                    if (dialog.isCheckboxChecked) {
                        Preferences.setBooleanPref("pref_ask_codec_download", false)
                    }

                    dialog.dismiss()
                }
            }

            7 -> {
                val activity = target as NotificationActivity
                if (which == 0) {
                    // The loading view is made visible before the coroutine starts, so it shows
                    // while DeleteAllJob runs on the activity scope.
                    activity.loadingView.setVisibility(View.VISIBLE)
                    activity.scope.launch(block = DeleteAllJob(activity, null))
                }
            }

            11 -> {
                val dialog = target as Ac3NotificationAlert
                // This alert is dismissed for any option index.
                dialog.dismiss()
            }

            13 -> {
                // Target is a plain zero-argument function, run only for option 0.
                val updateAllOptions = target as Function0<*>
                if (which == 0) {
                    updateAllOptions.invoke()
                }
            }

            14 -> {
                val dialog = target as RemoveServerDialog
                if (which == 0) {
                    dialog.showLoading()
                    // The dialog's removal callback is registered with the server event store
                    // before removeServer starts, so an event raised by the removal can reach the
                    // dialog. Any other option only dismisses.
                    MolProvider.getServerEventStore()
                        .registerListener(dialog.removeServerCallback)
                    ServerWrapper.removeServer(dialog.item)
                } else {
                    dialog.dismiss()
                }
            }

            15 -> {
                val options = target as SettingsRootFragment.LanguageOptions
                val fragment = options.fragment
                logInfo("RootFragment", "newResetUserPreferencesPinDialog - selected position : $which")
                // Option 0 opens the settings PIN dialog with a new dispatcher of kind 16. That
                // kind has no branch of its own in onPinChecked, so a correct PIN lands in the
                // else branch there and resets all preferences. Any other option does nothing.
                if (which == 0) {
                    (fragment.requireActivity() as SettingsActivity)
                        .showPinDialog(
                            fragment.requireActivity().getWindow().getDecorView(),
                            CallbackDispatcher(fragment, 16),
                            null,
                            1
                        )
                }
            }

            17 -> {
                val fragment = target as CaptionSettingRootHeaderFragment
                // Option 0 restores the caption defaults through the view model: first the whole
                // default style, then each field one by one. These are the same ten caption fields
                // that the onPinChecked reset writes straight to preferences.
                if (which == 0) {
                    val viewModel1 = fragment.viewModel
                    viewModel1.setCaptionStyle(CaptionStyle.CaptionStyleRegistry.getDefault())
                    val viewModel = fragment.viewModel
                    viewModel.actionDispatcher(
                        SetCaptionFontSize(
                            TextSize.getDefault()
                        )
                    )
                    val viewModel2 = fragment.viewModel
                    viewModel2.actionDispatcher(SetCaptionFontFamily(FontFamily.DefaultFont))
                    val viewModel3 = fragment.viewModel
                    viewModel3.actionDispatcher(SetCaptionTextColor(ColorOption.White))
                    val viewModel4 = fragment.viewModel
                    viewModel4.actionDispatcher(SetCaptionTextOpacity(Opacity.Opaque))
                    val viewModel5 = fragment.viewModel
                    viewModel5.actionDispatcher(
                        SetCaptionEdgeType(
                            EdgeStyle.getDefault()
                        )
                    )
                    val viewModel6 = fragment.viewModel
                    viewModel6.actionDispatcher(SetCaptionEdgeColor(ColorOption.White))
                    val viewModel7 = fragment.viewModel
                    viewModel7.actionDispatcher(SetCaptionShowBackground(true))
                    val viewModel8 = fragment.viewModel
                    viewModel8.actionDispatcher(SetCaptionBackgroundColor(ColorOption.Black))
                    val viewModel9 = fragment.viewModel
                    viewModel9.actionDispatcher(SetCaptionBackgroundOpacity(Opacity.Opacity70))
                }
            }

            else -> {
                // Any kind not matched above ends here. Option 0 is forwarded to the dialog's own
                // listener as 924 and any other option as 925, so the listener never sees the raw
                // index.
                val dialog = target as RemoveFavoriteDialog
                dialog.listener
                    .onSelected(if (which == 0) 924 else 925)
            }
        }
    }

    /**
     * Handles a pick from a ListDialog. Item ids and item data mean different things per kind, so
     * each branch casts item.data to its own type.
     */
    override fun onItemClick(widget: View?, item: ListDialogItem) {
        when (kind) {
            5 -> {
                val channel = target as Channel
                // The favorite group is looked up by a Uid built from the clicked item's id and
                // the channel's stream type. If findGroup returns null, the !! throws
                // NullPointerException. The checkbox state then decides whether the channel is
                // added to or removed from that group.
                val selected = (item as CheckableListItem).isChecked
                val liveManager = LiveManager.instance
                val group = liveManager.channelMgr.favorites
                    .findGroup(Group.Uid(32768, item.id, channel.uid.streamType))!!
                liveManager.setFavorite(group, channel, selected)
            }

            10 -> {
                val selector = target as UserAgentLayoutSelector
                // Item id 2 picks the first custom agent, 3 the second, and any other id, for
                // example 0 or 1, falls back to the default agent.
                when (item.id) {
                    2 -> selector.agent = UserAgent.USER_AGENT_CUSTOM_1.agent
                    3 -> selector.agent = UserAgent.USER_AGENT_CUSTOM_2.agent
                    else -> selector.agent = UserAgent.USER_AGENT_DEFAULT.agent
                }
            }

            18 -> {
                val fragment = target as StandingsFragment

                // The item id is compared as a string with the current round id. A null
                // selectedRound never matches, so the first pick always loads. Picking the round
                // already shown does nothing.
                val id = item.id.toString()
                if (id != fragment.selectedRound?.roundId) {
                    val round = item.data as SeasonRound
                    fragment.selectedRound = round

                    // Before the new round loads, the button title is updated and the zone,
                    // header, category and date views are hidden, so stale data from the old round
                    // is not shown while loading runs.
                    fragment.roundSelectBtn.setTitle(item.title)
                    fragment.standingsZoneContainer.visibility = View.GONE
                    fragment.regularSeasonHeader.visibility = View.GONE
                    fragment.standingsCategory.visibility = View.GONE
                    fragment.roundStartEndDateContainer.visibility = View.GONE
                    fragment.showLoading()

                    fragment.viewModel.loadRound(round)
                }
            }

            12 -> {
                val dialogData = target as ItemLayoutSelectorListDialog.ListDialogData
                // The list dialog data object handles its own item clicks, so this branch only
                // forwards.
                dialogData.onItemClick(item)
            }

            else -> {
                // Kinds not matched above expect a StatisticsFragment whose items carry a
                // StatisticsType in data. Picking the type already shown does nothing.
                val fragment = target as StatisticsFragment
                val selectedType = item.data as StatisticsManager.StatisticsType
                if (selectedType != fragment.statisticsType) {
                    // The category grid goes back to position 0 before its adapter items are
                    // replaced below.
                    fragment.statisticsCategoryGridView.setSelectedPosition(0)
                    fragment.statisticsType = selectedType
                    fragment.typeSelectBtn.setTitle(item.title)

                    // The list being hidden gets its selection reset to the first entry,
                    // the shown list starts at its first entry.
                    val leadingRow: SportsViewModel.ContentRow
                    when (selectedType) {
                        StatisticsManager.StatisticsType.PLAYER -> {
                            // first { it.selected } throws NoSuchElementException when no row in
                            // the list is selected, so the list being hidden must always have one
                            // selected row.
                            fragment.secondaryStats.first { it.selected }.selected = false
                            fragment.secondaryStats.first().selected = true

                            val adapter =
                                fragment.statisticsCategoryGridView.adapter as BaseItemAdapter
                            // PLAYER shows primaryStats and TEAM shows secondaryStats. In each
                            // case the selected stat becomes the payload of the first row in the
                            // shown list, and that payload must be a RankingsType.
                            adapter.replaceItems(fragment.primaryStats)
                            leadingRow = fragment.primaryStats.first()
                            fragment.selectedStat = leadingRow.payload as RankingsType
                        }

                        StatisticsManager.StatisticsType.TEAM -> {
                            fragment.primaryStats.first { it.selected }.selected = false
                            fragment.primaryStats.first().selected = true

                            val adapter =
                                fragment.statisticsCategoryGridView.adapter as BaseItemAdapter
                            adapter.replaceItems(fragment.secondaryStats)
                            leadingRow = fragment.secondaryStats.first()
                            fragment.selectedStat = leadingRow.payload as RankingsType
                        }
                    }

                    // The load uses the stat and type set just above. The content title comes from
                    // the subtitle of the shown list's first row, which each branch of the when
                    // assigns.
                    fragment.viewModel.loadStatistics(
                        fragment.selectedStat,
                        fragment.statisticsType
                    )
                    fragment.contentTitle.text = leadingRow.subtitle
                    fragment.showLoading()
                }
            }
        }
    }

    /**
     * Builds a data source listener by passing target, cast as a nullable
     * SequentialDataSourceListener, to the pass-through factory. Target may therefore be null
     * here, but if it is not null it must be that listener type.
     */
    override fun create(): SequentialDataSourceListener {
        return SolviniaHttpDataSource.Factory.passThroughListener(
            target as SequentialDataSourceListener?
        )
    }

    /**
     * Focus search for a PlayerTitleLayout: right goes to the option buttons, and down is handed
     * to the layout's callback when one is set. Every other direction, and down with no callback,
     * returns null.
     */
    override fun onFocusSearch(searchedView: View?, focused: View?, direction: Int): View? {
        val layout = target as PlayerTitleLayout
        when (direction) {
            View.FOCUS_RIGHT -> return layout.optionButtonLayout

            View.FOCUS_DOWN -> {
                val callback = layout.callback
                if (callback != null) {
                    return callback.onFocusSearch(searchedView, focused)
                }
            }
        }

        return null
    }

    /**
     * Kind 9 runs the stored Runnable only on a correct PIN. The other kinds, including 16 from
     * the kind 15 branch, expect a SettingsRootFragment and reset the app settings on a correct
     * PIN. A wrong PIN does nothing in either branch.
     */
    override fun onPinChecked(result: Boolean) {
        when (kind) {
            9 -> {
                val onPinSucceed = target as Runnable
                if (result) {
                    onPinSucceed.run()
                }
            }

            else -> {
                val fragment = target as SettingsRootFragment
                if (result) {
                    val appContext = fragment.requireContext()
                    val option = LanguageOption.SYSTEM
                    val languageManager = LanguageManager.getInstance()
                    val languageEditor = PreferenceManager.getDefaultSharedPreferences(appContext).edit()
                    // The system language option is stored before createLocalizedContext applies it, so the saved
                    // choice already matches what gets applied.
                    languageEditor.putInt("pref_settings_language_system", 924)
                    languageEditor.apply()
                    languageManager.createLocalizedContext(appContext, option)
                    // Clearing picons is launched on the picon manager's scope and not awaited, so
                    // it may still be running while the preferences below are written and after
                    // the activity restarts.
                    PiconManager.scope.launch { ClearAllPiconsTask.run() }

                    // Reset the playback, caption, recording and general preferences to their defaults
                    val context = fragment.requireContext()
                    // The playback limit is stored as a string, taken from the first entry of
                    // PlayerOptionValues.indexes.
                    val limit = PlayerOptionValues.indexes[0].toString()
                    Preferences.setStringPref("pref_settings_playback_limit", limit)
                    Preferences.setStringPref("pref_settings_on_screen_help", "on")
                    Preferences.setBooleanPref("pref_settings_convert_playlist_to_portal", true)
                    // Preferences.setIntPref takes the value first and the key second, unlike
                    // setStringPref and setBooleanPref, which take the key first. Swapping them
                    // would not compile, because the types differ.
                    Preferences.setIntPref(2, "pref_settings_player_playback_resume")
                    Preferences.setStringPref("pref_settings_player_external_vod_player", "")
                    Preferences.setIntPref(5924, "pref_settings_player_trailer_player")
                    // The DravaBex attribute set is saved empty, and the AFR settings reset
                    // through their own backup holder, not through single keys.
                    PrefBackup.Settings2.saveDravaBexAttributes(emptySet())
                    PrefBackup.Settings2.AfrSettings.reset()
                    // This flag is written straight to the default shared preferences with apply,
                    // which updates the in-memory values at once and writes to disk in the
                    // background.
                    val metadataEditor = PreferenceManager.getDefaultSharedPreferences(context).edit()
                    metadataEditor.putInt("pref_settings_player_metadata_api_enabled", 1)
                    metadataEditor.apply()
                    Preferences.setIntPref(PlayerOptionValues.defaultRetryInterval, "pref_settings_player_retry_interval")
                    Preferences.setIntPref(PlayerOptionValues.defaultRetryCount, "pref_settings_player_retry_count")
                    // The caption keys take their defaults from the same sources the kind 17
                    // branch uses where the code names one: the registry's default style, TextSize
                    // and EdgeStyle defaults, Opaque and Opacity70. Font family and colours are
                    // fixed numbers here.
                    val captionStyle = CaptionStyle.CaptionStyleRegistry.getDefault()
                    Preferences.setIntPref(captionStyle.styleCode, "pref_settings_player_caption_style")
                    val fontSize = TextSize.getDefault()
                    Preferences.setIntPref(fontSize.id, "pref_settings_player_caption_text_size")
                    Preferences.setIntPref(2924, "pref_settings_player_caption_font_family")
                    Preferences.setIntPref(1924, "pref_settings_player_caption_text_color")
                    val textOpacity = Opacity.Opaque
                    Preferences.setIntPref(textOpacity.id, "pref_settings_player_caption_text_opacity")
                    val edgeType = EdgeStyle.getDefault()
                    Preferences.setIntPref(edgeType.id, "pref_settings_player_caption_edge_type")
                    Preferences.setIntPref(1924, "pref_settings_player_caption_edge_color")
                    Preferences.setBooleanPref("pref_settings_player_caption_show_background", true)
                    Preferences.setIntPref(1925, "pref_settings_player_caption_background_color")
                    val backgroundOpacity = Opacity.Opacity70
                    Preferences.setIntPref(backgroundOpacity.id, "pref_settings_player_caption_background_opacity")
                    Preferences.setBooleanPref("pref_settings_dvr_local_timeshift_enabled", false)
                    // DVR paths are reset before the storage checks so the checks see cleared
                    // paths. Both checks get the same list of storage infos from the storage
                    // manager.
                    PrefBackup.Settings2.DvrPaths.reset()
                    val storageManager = StorageManager2.InstanceHolder.instance
                    // With every path cleared, the checks pick the first usable storage again.
                    StorageUtils.checkRecordStorage(storageManager.storageInfos)
                    StorageUtils.checkLocalTimeshiftStorage(storageManager.storageInfos)
                    Preferences.setIntPref(0, "pref_settings_dvr_extra_rec_time")

                    // Each installer default falls back to a fixed value when InstallerManager has
                    // no defaults: language indexes 0, bufferTimes[4], "Classic", "5000", no
                    // closed caption, toasts on, colour scheme 0 and EPG hour 5.
                    val audioDefaults = InstallerManager.getInstance().settings
                    val audioLanguage = if (audioDefaults != null) {
                        InstallerManager.getLanguageIndex(context, audioDefaults.audioLanguage)
                    } else {
                        0
                    }
                    Preferences.setIntPref(audioLanguage, "pref_settings_language_audio")
                    val subtitleDefaults = InstallerManager.getInstance().settings
                    val subtitleLanguage = if (subtitleDefaults != null) {
                        InstallerManager.getSubtitleLanguageIndex(context, subtitleDefaults.subtitleLanguage)
                    } else {
                        0
                    }
                    Preferences.setIntPref(subtitleLanguage, "pref_settings_language_subtitle")
                    val osdTimeout = InstallerManager.getInstance().settings?.osdTimeout
                        ?: PlayerOptionValues.bufferTimes[4]
                    Preferences.setIntPref(osdTimeout, "pref_settings_osd_timeout")
                    val styleDefaults = InstallerManager.getInstance().settings
                    val listStyle = if (styleDefaults != null) {
                        // A non-null channelListStyle of 0 maps to "Normal" and any other value,
                        // for example 1, to "Classic". With no installer settings the null result
                        // becomes "Classic" on the next line.
                        if (styleDefaults.channelListStyle == 0) "Normal" else "Classic"
                    } else {
                        null
                    }
                    Preferences.setStringPref("pref_settings_channel_list_style", listStyle ?: "Classic")
                    // The buffer time is stored as a string, so the numeric fallback is converted
                    // to "5000".
                    val bufferTime = InstallerManager.getInstance().settings?.bufferTime
                        ?: 5000L.toString()
                    Preferences.setStringPref("pref_settings_player_buffer_time", bufferTime)
                    Preferences.setBooleanPref(
                        "pref_closed_caption",
                        InstallerManager.getInstance().settings?.closedCaptions ?: false
                    )
                    Preferences.setBooleanPref(
                        "pref_settings_notification_toast_show",
                        InstallerManager.getInstance().settings?.notificationPopups ?: true
                    )
                    Preferences.setIntPref(
                        InstallerManager.getInstance().settings?.colorTheme ?: 0,
                        "pref_settings_ui_colorscheme"
                    )
                    // The parental controls go back to their defaults: the adult group lock value
                    // is set to 1, the menu lock is turned off, and the menu lock PIN is reset to
                    // its fixed default.
                    Preferences.setIntPref(1, "pref_settings_parent_lock_adult_group_")
                    Preferences.setIntPref(0, "pref_settings_parent_menu_lock_onoff")
                    Preferences.setStringPref("pref_settings_parent_menu_lock_pin", "0000")
                    // These clear the three "don't ask again" flags that the kind 1 branch of
                    // onSelected sets, so the record interruption prompts appear again.
                    Preferences.setBooleanPref("pref_rec_interrupt_instance", false)
                    Preferences.setBooleanPref("pref_rec_interrupt_alarm", false)
                    Preferences.setBooleanPref("pref_rec_interrupt_away_from_live", false)
                    // The dialog flags are set to true so each of these one-time dialogs can be
                    // shown again.
                    Preferences.setBooleanPref("new_mobile_dialog_show", true)
                    Preferences.setBooleanPref("sports_tutorial_dialog_show", true)
                    Preferences.setBooleanPref("sports_alarm_delete_dialog_show", true)
                    Preferences.setIntPref(0, "pref_pvr_timeshift_interval")
                    // Each live preference item resets itself, so this loop covers every entry in
                    // LivePrefs.preferenceItems without naming the keys here.
                    for (pref in LivePrefs.preferenceItems) {
                        pref.reset()
                    }
                    Preferences.setIntPref(3, "pref_zenlanex_player_jump_interval")
                    Preferences.setIntPref(0, "pref_last_stream_type")
                    Preferences.setBooleanPref("pref_group_channel_numbering", true)
                    Preferences.setIntPref(3, "pref_vod_player_jump_interval")
                    Preferences.setBooleanPref("pref_ask_codec_download", true)
                    Preferences.setIntPref(0, "pref_recordings_sortby")
                    Preferences.setIntPref(0, "pref_recordings_groupby")
                    Preferences.setStringPref("pref_recordings_storage", "")
                    // The EPG schedule and storage settings go through the provider's EPG settings
                    // object, not through Preferences. Only the time of day depends on installer
                    // settings.
                    MolProvider.getEpgSettings().setUpdateScheduleRefresh(1)
                    val timeOfDay = InstallerManager.getInstance().settings?.autoUpdateIntervalPortal ?: 5
                    MolProvider.getEpgSettings().setUpdateTimeOfDay(timeOfDay)
                    MolProvider.getEpgSettings().setEpgUpdateDataStorage(6)
                    // recreate is called last, after the language and every preference have been
                    // written, so the rebuilt activity reads the reset values and the system
                    // language.
                    fragment.requireActivity().recreate()
                }
            }
        }
    }
}
