/*
 * Provides the shared base for the app's activities, which applies the saved language and theme,
 * routes dedicated remote keys to live TV, recordings and stream screens, and manages common
 * dialogs. In onCreate the theme is set before super, a locale-change receiver is registered that
 * finishes the activity, and the activity redirects to the intro screen unless the task's base
 * activity is exempt and the app is initialized. onRestart recreates the activity when the saved
 * language or theme no longer matches the running configuration. The dialog helpers keep the most
 * recent main menu, PIN and one-button dialogs in fields so they can be reused or dismissed before
 * a new one is shown.
 */
package app.di

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.util.Log
import android.util.TypedValue
import android.view.KeyEvent
import android.view.View

import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity

import java.util.ArrayList
import java.util.Arrays

import alarm.AlarmDialogCallback
import alarm.AlarmDialogListener
import channel.model.FavChannel
import app.dialog3.BaseBlurDialogFragment
import app.dialog3.MainMenuDialogFragment
import app.dialog3.OneButtonDialogFragment
import app.dialog3.OnOptionSelectedListener
import app.dialog3.PinEntryDialogFragment
import app.dialog3.RecordInterruptDialog
import app.dialog3.TwoButtonDialog
import app.fragment.InternalFragment
import app.language.LanguageManager
import app.live2.ChannelType
import app.live3.LiveManager
import app.locale.LanguageOption
import app.prefs.Preferences
import app.screen.AppUtils
import app.screen.Logger2
import app.prefs2.PrefBackup.Settings2
import settings.PlayerOptionValues.ThemeMapper
import recording.RecordingsManager
import tv.solvinia.mol3.IntroActivity
import tv.solvinia.mol3.MyTvOnlineApp
import tv.solvinia.mol3.alarm.AlarmItem
import tv.solvinia.mol3.alarm.AlarmOptionsItem
import tv.solvinia.mol3.deeplink.SchemeLinkActivity
import tv.solvinia.mol3.live.view.LiveActivity
import tv.solvinia.mol3.real3.R
import tv.solvinia.mol3.vod.ui.StartActivityCallbackRunnable
import tv.solvinia.mol3.vod.ui.StreamActivity

public abstract class BaseActivity : FragmentActivity() {
    var mainMenuFragment: MainMenuDialogFragment? = null
    var pinDialog: PinEntryDialogFragment? = null
    var oneButtonDialog: OneButtonDialogFragment? = null
    /**
     * Registered in onCreate for LOCALE_CHANGED and unregistered in onDestroy. On a system locale
     * change it finishes the activity instead of updating it in place.
     */
    val finishReceiver: BroadcastReceiver =
        object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) {
                Logger2.logInfo("BaseActivity", "onReceive - $intent")
                finish()
            }
        }

    /**
     * Matches with isInstance, so subclasses of clazz count too. Null-safe fragments and internal
     * ones are not filtered here, unlike filterFragments.
     */
    fun hasFragmentOfType(clazz: Class<*>): Boolean {
        val fragments: List<Fragment> = supportFragmentManager.fragments
        for (fragment in fragments) {
            if (clazz.isInstance(fragment)) {
                return true
            }
        }
        return false
    }

    /**
     * Wraps the incoming context with the saved language before handing it to super, so every
     * resource lookup in this activity resolves in that language.
     */
    public final override fun attachBaseContext(context: Context) {
        val lang = LanguageManager.getInstance().getCurrentLanguage(context)
        super.attachBaseContext(LanguageManager.getInstance().createLocalizedContext(context, lang))
    }

    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        // Each dedicated key below is consumed on both ACTION_DOWN and ACTION_UP but acts only on
        // ACTION_UP, so one press fires once and neither half reaches super.
        val handled = when (event.keyCode) {
            KeyEvent.KEYCODE_DVR,
            298
            -> {
                if (event.action == KeyEvent.ACTION_UP) {
                    // Opens recordings only after the storage check, which receives the action to
                    // run.
                    RecordingsManager.checkStorageForRecordings(this, null, OpenRecordingsAction(this))
                }
                true
            }
            KeyEvent.KEYCODE_F10 -> {
                if (event.action == KeyEvent.ACTION_UP) {
                    val channelType = ChannelType.TV
                    val liveManager = LiveManager.InstanceHolder.instance
                    // Requests playback and switches the live manager to TV before LiveActivity
                    // starts, so it opens on the TV stream.
                    liveManager.setPlayRequested(true)
                    liveManager.lockChannelController.init()
                    liveManager.changeStreamType(channelType)
                    startActivity(AppUtils.createLiveIntent(this))
                }
                true
            }
            KeyEvent.KEYCODE_F11 -> {
                if (event.action == KeyEvent.ACTION_UP) {
                    val finisher = ActivityFinisher(this, 0)
                    val intent = Intent(this, StreamActivity::class.java)
                    intent.putExtra("tv.solvinia.mol3.extra.EXTRA_SELECTED_STREAM_TYPE", "movie")
                    // With no pending recording update the stream screen opens at once; otherwise
                    // the record-interrupt gate shows first and starts the intent through the
                    // runnable.
                    if (!LiveManager.getRecController().hasPendingUpdate()) {
                        startActivity(intent)
                        finisher.invoke()
                    } else {
                        RecordInterruptDialog.RecordInterruptGate.showIfNeeded(this, 3, StartActivityCallbackRunnable(intent, this, finisher), null)
                    }
                }
                true
            }
            KeyEvent.KEYCODE_F12 -> {
                if (event.action == KeyEvent.ACTION_UP) {
                    val finisher = ActivityFinisher(this, 1)
                    val intent = Intent(this, StreamActivity::class.java)
                    intent.putExtra("tv.solvinia.mol3.extra.EXTRA_SELECTED_STREAM_TYPE", "tv")
                    if (!LiveManager.getRecController().hasPendingUpdate()) {
                        startActivity(intent)
                        finisher.invoke()
                    } else {
                        RecordInterruptDialog.RecordInterruptGate.showIfNeeded(this, 3, StartActivityCallbackRunnable(intent, this, finisher), null)
                    }
                }
                true
            }
            else -> false
        }

        if (handled) {
            return true
        }

        // Media transport keys are swallowed here
        return when (event.keyCode) {
            KeyEvent.KEYCODE_MEDIA_NEXT,
            KeyEvent.KEYCODE_MEDIA_PREVIOUS,
            KeyEvent.KEYCODE_MEDIA_PLAY,
            KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE
            -> true
            else -> super.dispatchKeyEvent(event)
        }
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        // The theme must be set before super.onCreate, or views inflated during creation would use
        // the manifest theme.
        setTheme(ThemeMapper.themeStyleFor(Settings2.getName()))
        super.onCreate(null)
        registerReceiver(finishReceiver, IntentFilter("android.intent.action.LOCALE_CHANGED"))
        // Checks the base activity of the top task, not this activity. For example, when
        // LiveActivity is the base and the app is initialized, this screen stays; if either
        // condition fails, the intro screen starts and this one closes.
        if (!(isExemptActivity(this) && MyTvOnlineApp.initialized)) {
            AppUtils.startIntroActivity(0, this)
            finish()
        }
    }

    public override fun onDestroy() {
        super.onDestroy()
        unregisterReceiver(finishReceiver)
    }

    public final override fun onRestart() {
        super.onRestart()
        // Recreates when the saved language's locale differs from the first configured locale,
        // such as a saved language mapping to "de" while the resources still use "en". Locales are
        // compared by their string form.
        val savedLanguage = LanguageManager.getInstance().getCurrentLanguage(this)
        val localeFromLanguage = LanguageOption.toLocale(savedLanguage)
        val currentLocale = resources.configuration.locales[0]
        if (localeFromLanguage.toString() != currentLocale.toString()) {
            Log.d("BaseActivity", "onRestart current: $currentLocale / expected: $localeFromLanguage do activity recreate")
            recreate()
        } else {
            // Builds a fresh theme from the saved setting and compares its mol_theme_key data with
            // the current theme's, so a theme changed while this activity was stopped triggers
            // recreate.
            val savedTheme = resources.newTheme().apply { applyStyle(ThemeMapper.themeStyleFor(Settings2.getName()), true) }
            val currentValue = TypedValue()
            theme.resolveAttribute(R.attr.mol_theme_key, currentValue, true)
            val currentThemeData = currentValue.data
            val savedValue = TypedValue()
            savedTheme.resolveAttribute(R.attr.mol_theme_key, savedValue, true)
            if (currentThemeData != savedValue.data) {
                recreate()
            }
        }
    }

    public override fun onStart() {
        super.onStart()
        Logger2.logInfo("BaseActivity", "onStart")
    }

    public override fun onStop() {
        super.onStop()
        Logger2.logInfo("BaseActivity", "onStop")
    }

    /**
     * Covers every non-internal fragment, visible or not. dismissAllowingStateLoss avoids the
     * exception a normal dismiss throws after state has been saved.
     */
    fun dismissAllDialogs() {
        filterFragments(false, false, false).run {
            for (fragment in this.iterator()) {
                if (fragment is DialogFragment) {
                    fragment.dismissAllowingStateLoss()
                }
            }
        }
    }

    /**
     * Returns only visible, resumed, non-internal fragments, newest first.
     */
    fun getVisibleFragments(): ArrayList<Fragment> {
        return filterFragments(true, false, false)
    }

    fun isPinDialogVisible(): Boolean {
        return pinDialog.let { it != null && it.isVisible() }
    }

    /**
     * While a recording is pending, the dialog warns that exiting stops it; otherwise it asks a
     * plain exit question. The listener receives the controller to act on the choice.
     */
    fun showExitDialog() {
        val activeRecController = LiveManager.getRecController()
        val title: String
        val msg: String
        val icon: Int
        if (activeRecController.hasPendingUpdate()) {
            title = getString(R.string.warning)
            msg = getString(R.string.pvr_now_recording_exit)
            icon = R.drawable.ic_round_border_error
        } else {
            title = getString(R.string.exit)
            msg = getString(R.string.exit_message)
            icon = R.drawable.ic_round_border_exit
        }
        val exitDialog = TwoButtonDialog(title, msg, null, getString(R.string.ok), getString(R.string.cancel), icon, 1, null)
        exitDialog.callback = ExitDialogListener(this, activeRecController, exitDialog)
        exitDialog.showDialog(supportFragmentManager, "TwoButtonDialog", this)
    }

    /**
     * A new menu is created only when none exists or the previous one is not visible, so repeated
     * calls do not stack menus.
     */
    fun showMainMenu(dispatcher: MainMenuDialogFragment.MenuCallback?) {
        mainMenuFragment.let {
            if (it == null || !it.isVisible()) {
                MainMenuDialogFragment().also { fragment ->
                    mainMenuFragment = fragment
                    fragment.itemListener = dispatcher
                    fragment.show(supportFragmentManager, "MainMenuFragment")
                }
            }
        }
    }

    fun showPinDialog(container: View?, resultListener: PinEntryDialogFragment.PinResultListener, keyEventHandler: PinEntryDialogFragment.KeyEventHandler?, mode: Int) {
        Logger2.logInfo("BaseActivity", "showPinDialog")
        // A visible PIN dialog is dismissed before the field is overwritten, so only one stays on
        // screen.
        if (isPinDialogVisible()) {
            pinDialog.let {
                if (it != null) {
                    it.dismiss()
                }
            }
        }
        PinEntryDialogFragment(mode).also {
            pinDialog = it
            it.show(supportFragmentManager, "PinDialogFragment")
            // The listeners are assigned right after show(), on the same instance held in
            // pinDialog.
            it.resultListener = resultListener
            it.keyEventHandler = keyEventHandler
        }
    }

    fun showRecordingError(errCode: Int) {
        showOneButtonDialog(getString(R.string.recording_error) + " (" + errCode + ")")
    }

    fun showNowRecordingError() {
        showOneButtonDialog(getString(R.string.now_recording))
    }

    fun showOneButtonDialog(msg: String) {
        // Dismisses the previous dialog even when it is not visible, then replaces the field. The
        // button callback dismisses through the field, which by then points at the new dialog.
        oneButtonDialog.let {
            if (it != null) {
                it.dismiss()
            }
        }
        OneButtonDialogFragment(getString(R.string.warning), msg, null, getString(R.string.ok), R.drawable.ic_round_border_error, null).also { dialog ->
            oneButtonDialog = dialog
            dialog.callback = object : OnOptionSelectedListener {
                override fun onSelected(button: Int) {
                    oneButtonDialog!!.dismiss()
                }
            }
            dialog.showDialog(supportFragmentManager, "OneButtonDialog", this@BaseActivity)
        }
    }

    companion object {
        /**
         * The list is a fixed-size Arrays.asList view, and its entries are compared by fully
         * qualified class name.
         */
        @JvmField
        val exemptActivityNames: MutableList<String?> =
            Arrays.asList<String?>(
                *arrayOf<String>(
                    LiveActivity::class.java.name,
                    IntroActivity::class.java.name,
                    SchemeLinkActivity::class.java.name
                )
            )

        /**
         * Returns false when the task info or its base activity is missing.
         */
        fun isExemptActivity(activity: FragmentActivity): Boolean {
            var runningActivity: String? = null
            val taskInfo = AppUtils.getTopTaskInfo(activity)
            if (!(taskInfo == null || taskInfo.baseActivity == null)) {
                runningActivity = taskInfo.baseActivity.getClassName()
            }
            if (runningActivity != null) {
                for (exemptActivity in exemptActivityNames) {
                    if (exemptActivity == runningActivity) {
                        return true
                    }
                }
            }
            return false
        }

        @JvmStatic
        fun showHelpToastIfEnabled(activity: Context) {
            // An unset preference defaults to "on", so the toast shows until the user turns help
            // off.
            if ("on" == Preferences.getStringPref("pref_settings_on_screen_help", "on")) {
                AppUtils.showToast(activity, R.string.msg_toast_help, 0)
            }
        }
    }

    /**
     * Walks from the last fragment to the first, so the most recently added comes first. Null and
     * InternalFragment entries are always skipped. visibleOnly keeps fragments that are both
     * visible and resumed, molmOnly drops BaseBlurDialogFragment, and firstOnly stops at the first
     * match. For example, with [A, Blur, Internal] and molmOnly plus firstOnly set, only A is
     * returned.
     */
    fun filterFragments(visibleOnly: Boolean, molmOnly: Boolean, firstOnly: Boolean): ArrayList<Fragment> {
        val vFragments = ArrayList<Fragment>()
        val fragments = supportFragmentManager.fragments
        var i = fragments.size - 1
        while (i >= 0) {
            val vFragment = fragments[i]
            if (vFragment != null && vFragment !is InternalFragment) {
                if (!visibleOnly || (vFragment.isVisible() && vFragment.isResumed())) {
                    if (!molmOnly || vFragment !is BaseBlurDialogFragment) {
                        vFragments.add(vFragment)
                        if (firstOnly) {
                            break
                        }
                    }
                }
            }
            --i
        }
        return vFragments
    }

    /**
     * A null item shows the maximum-alarms warning, and a favourite-channel entry is only logged;
     * both return null. Otherwise it returns an options item carrying the callback and shows
     * nothing itself.
     */
    fun showAlarmSettingDialog(requestCode: Int, item: AlarmItem?, listener: AlarmDialogListener?, callback: AlarmDialogCallback?): AlarmOptionsItem? {
        if (item == null) {
            showOneButtonDialog(getString(R.string.alarm_warning_alarm_max))
        } else if (LiveManager.InstanceHolder.instance.getChannel(item.channelUid) is FavChannel) {
            Logger2.logInfo("BaseActivity", "showAlarmSettingDialog - dummy channel")
        } else {
            return AlarmOptionsItem(requestCode, item, listener).apply {
                this.dialogCallback = callback
            }
        }
        return null
    }
}
