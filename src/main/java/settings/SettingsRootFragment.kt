/*
 * Builds the settings root list and sends each row click to its action by row id. createItems
 * declares the rows in display order. Rows of TYPE_NAV carry no ValueProvider, and rows of
 * TYPE_LIST read their current value from LanguageManager or Settings2 through one. onItemClick
 * maps each id to a pane swap through open, to a ColorschemeDialog, or to a show*Dialog helper
 * that builds a ListDialog, preselects the stored value's index and attaches a listener holding
 * this fragment. The OSD timeout and playback limit texts come from the same helpers for the row
 * value and the dialog rows, so the two read alike.
 */
package settings

import androidx.fragment.app.Fragment
import androidx.fragment.app.commit
import app.dialog.list.ListDialog
import app.dialog.list.ListDialogItem
import app.dialog3.TwoButtonDialog
import app.language.LanguageManager
import app.listeners.MultiActionListener
import app.locale.LanguageOption
import app.prefs2.PrefBackup.Settings2
import app.ui.dialog.SettingsDialogCallback
import app.zenlanex.CallbackDispatcher
import backup.BackupRestoreOptionsFragment
import colorscheme.ColorschemeDialog
import tv.solvinia.mol3.real3.R

/**
 * The first list of the settings screen: each entry opens one group of options in the list pane,
 * on the back stack under the name that group pops itself with, or a dialog for a single value.
 * Back on this list closes the settings screen.
 */
class SettingsRootFragment : BaseSettingsFragment() {

    /** The settings screen's option dialogs report back to this fragment through it. */
    class LanguageOptions(@JvmField val fragment: SettingsRootFragment)

    override fun getTitleResId(): Int = R.string.settings

    override fun getButtonIcon(): Int = R.drawable.selectable_ic_back

    /**
     * Left empty, so the menu key does nothing on the root list.
     */
    override fun onMenuPressed() {}

    /**
     * Value rows keep a ValueProvider rather than a fixed string, so their text is read from the
     * settings each time getValue runs.
     */
    override fun createItems(): ArrayList<SettingsItem> = arrayListOf(
        SettingsItem(ITEM_ID_PLAYER, TYPE_NAV, getString(R.string.player_options), null, R.drawable.selectable_ic_buffer_time),
        SettingsItem(ITEM_ID_DVR, TYPE_NAV, getString(R.string.dvr_options), null, R.drawable.selectable_ic_more_time),
        SettingsItem(ITEM_ID_PARENTAL, TYPE_NAV, getString(R.string.parental_options), null, R.drawable.selectable_ic_lock_pin),
        SettingsItem(ITEM_ID_BACKUP_RESTORE, TYPE_NAV, getString(R.string.settings_title_backup_restore_options), null, R.drawable.selectable_ic_backup),
        SettingsItem(ITEM_ID_COLORSCHEME, TYPE_NAV, getString(R.string.settings_title_ui_colorscheme), null, R.drawable.selectable_ic_palette),
        SettingsItem(ITEM_ID_LANGUAGE, TYPE_LIST, getString(R.string.language), null, R.drawable.selectable_ic_world,
            object : ValueProvider {
                // Label of the current language, or an empty string when LanguageManager reports
                // none.
                override fun getValue(): String =
                    LanguageManager.getInstance().getCurrentLanguage(requireContext())?.label ?: ""
            }),
        SettingsItem(ITEM_ID_CHANNEL_LIST_STYLE, TYPE_LIST, getString(R.string.channel_list_style), null, R.drawable.selectable_ic_channels_three_lines,
            object : ValueProvider {
                // Only the exact stored string Normal maps to index 0; any other stored value
                // shows the Classic label.
                override fun getValue(): String = channelListStyles()[if (Settings2.getEntries() == "Normal") 0 else 1]
            }),
        SettingsItem(ITEM_ID_OSD_TIMEOUT, TYPE_LIST, getString(R.string.osd_timeout), null, R.drawable.selectable_ic_osd,
            object : ValueProvider {
                override fun getValue(): String = osdTimeoutText(Settings2.getOsdTimeout())
            }),
        SettingsItem(ITEM_ID_PLAYBACK_LIMIT, TYPE_LIST, getString(R.string.playback_limit), null, R.drawable.selectable_ic_snooze,
            object : ValueProvider {
                // The stored limit goes through toInt before formatting, so playbackLimitText gets
                // whole hours, and 0 or less reads as off.
                override fun getValue(): String = playbackLimitText(Settings2.getPlaybackLimit().toInt())
            }),
        SettingsItem(ITEM_ID_RESET_USER_PREFERENCES, TYPE_NAV, getString(R.string.reset_user_preferences), null, R.drawable.selectable_ic_restore),
    )

    /**
     * The when has no else branch, so a click on a row whose id is not listed here does nothing.
     */
    override fun onItemClick(item: SettingsItem) {
        when (item.id) {
            ITEM_ID_PLAYER -> open(PlayerOptionsFragment(), "PlayerOptionsFragment")
            ITEM_ID_DVR -> open(DvrOptionsFragment(), DvrOptionsFragment.TAG)
            ITEM_ID_PARENTAL -> open(ParentalOptionsFragment(), "ParentalOptionsFragment")
            ITEM_ID_BACKUP_RESTORE -> open(BackupRestoreOptionsFragment(), "BackupRestoreOptionsFragment")
            // The color scheme opens as a dialog on the parent manager, not as a pane swap, so
            // this code adds no back stack entry for it.
            ITEM_ID_COLORSCHEME -> ColorschemeDialog().show(parentFragmentManager, ColorschemeDialog.TAG)
            ITEM_ID_LANGUAGE -> showLanguageDialog(item)
            ITEM_ID_CHANNEL_LIST_STYLE -> showChannelListStyleDialog(item)
            ITEM_ID_OSD_TIMEOUT -> showOsdTimeoutDialog(item)
            ITEM_ID_PLAYBACK_LIMIT -> showPlaybackLimitDialog(item)
            ITEM_ID_RESET_USER_PREFERENCES -> showResetUserPreferencesDialog()
        }
    }

    /**
     * Replacing the list pane content and adding the named entry lets Back pop the group and bring
     * this list back.
     */
    private fun open(fragment: Fragment, name: String) {
        parentFragmentManager.commit {
            replace(R.id.setting_list_container, fragment)
            addToBackStack(name)
        }
    }

    /** Row ids are positions in the language list; MultiActionListener 11 stores the picked one's code. */
    private fun showLanguageDialog(item: SettingsItem) {
        val languages = LanguageOption.filterByMinVersion()
        val current = LanguageManager.getInstance().getCurrentLanguage(requireContext())
        val rows = ArrayList<ListDialogItem>()
        languages.forEachIndexed { i, option -> rows.add(ListDialogItem(i, option.label)) }
        // indexOf gives -1 when the current language is null or not among the filtered options,
        // and ListDialog receives that -1 as the preselected row.
        val dialog = ListDialog(item.title, languages.indexOf(current), rows)
        dialog.itemClickListener = MultiActionListener(11, this, languages)
        showDialog(dialog, "ListDialog")
    }

    /** Normal, then Classic; SettingsDialogCallback 9 stores the key of the picked label. */
    private fun showChannelListStyleDialog(item: SettingsItem) {
        val styles = channelListStyles()
        val rows = ArrayList<ListDialogItem>()
        styles.forEachIndexed { i, label -> rows.add(ListDialogItem(i, label)) }
        // Preselection compares the row's shown value text with the labels, so it finds a row only
        // when that text is one of the two labels.
        val dialog = ListDialog(item.title, styles.indexOf(item.value), rows)
        dialog.itemClickListener = SettingsDialogCallback(styles, 9, this, item)
        showDialog(dialog, "ListDialog")
    }

    /** Seconds from PlayerOptionValues.bufferTimes (0 = the OSD stays); SettingsDialogCallback 10 stores the picked one. */
    private fun showOsdTimeoutDialog(item: SettingsItem) {
        // The OSD choices reuse the bufferTimes list, and a value's position in it is both the row
        // id and the index.
        val timeouts = PlayerOptionValues.bufferTimes
        val rows = ArrayList<ListDialogItem>()
        timeouts.forEachIndexed { i, sec -> rows.add(ListDialogItem(i, osdTimeoutText(sec))) }
        // A stored timeout that is not in the list gives -1 as the preselected row.
        val dialog = ListDialog(item.title, timeouts.indexOf(Settings2.getOsdTimeout()), rows)
        dialog.itemClickListener = SettingsDialogCallback(timeouts, 10, this, item)
        showDialog(dialog, "ListDialog")
    }

    /** Hours from PlayerOptionValues.indexes (0 = no limit); MultiActionListener 12 stores the picked one. */
    private fun showPlaybackLimitDialog(item: SettingsItem) {
        val limits = PlayerOptionValues.indexes
        val rows = ArrayList<ListDialogItem>()
        limits.forEachIndexed { i, hours -> rows.add(ListDialogItem(i, playbackLimitText(hours))) }
        // As in the OSD dialog, a stored limit that is not in indexes preselects -1.
        val dialog = ListDialog(item.title, limits.indexOf(Settings2.getPlaybackLimit().toInt()), rows)
        dialog.itemClickListener = MultiActionListener(12, this, item)
        showDialog(dialog, "ListDialog")
    }

    /** OK goes on to the PIN (CallbackDispatcher 15), and the right PIN resets everything (CallbackDispatcher 16). */
    private fun showResetUserPreferencesDialog() {
        val dialog = TwoButtonDialog(
            R.drawable.ic_round_border_error,
            1,
            getString(R.string.warning),
            getString(R.string.reset_user_preferences_message),
            null,
            getString(R.string.ok),
            getString(R.string.cancel),
        )
        // The dialog reports to CallbackDispatcher with code 15, which gets this fragment wrapped
        // in LanguageOptions.
        dialog.callback = CallbackDispatcher(LanguageOptions(this), 15)
        showDialog(dialog, "TwoButtonDialog")
    }

    private fun channelListStyles(): ArrayList<String> =
        arrayListOf(getString(R.string.normal), getString(R.string.classic))

    /**
     * For example, 5 gives "5 " followed by the sec string, while 0 or a negative value gives the
     * off string.
     */
    private fun osdTimeoutText(sec: Int): String =
        if (sec <= 0) getString(R.string.off) else "$sec ${getString(R.string.sec)}"

    /**
     * For example, 2 gives "2 " followed by the hour string, while 0 or less gives the off string,
     * matching the no-limit entry.
     */
    private fun playbackLimitText(hours: Int): String =
        if (hours <= 0) getString(R.string.off) else "$hours ${getString(R.string.hour)}"

    override fun popBackStack() {
        requireActivity().finish()
    }

    companion object {
        /**
         * NAV rows are built without a ValueProvider and LIST rows with one.
         */
        private const val TYPE_NAV = 10
        private const val TYPE_LIST = 30

        /**
         * The ids 100 to 109 must stay distinct, since onItemClick picks the action by id alone.
         */
        private const val ITEM_ID_PLAYER = 100
        private const val ITEM_ID_DVR = 101
        private const val ITEM_ID_PARENTAL = 102
        private const val ITEM_ID_BACKUP_RESTORE = 103
        private const val ITEM_ID_COLORSCHEME = 104
        private const val ITEM_ID_LANGUAGE = 105
        private const val ITEM_ID_CHANNEL_LIST_STYLE = 106
        private const val ITEM_ID_OSD_TIMEOUT = 107
        private const val ITEM_ID_PLAYBACK_LIMIT = 108
        private const val ITEM_ID_RESET_USER_PREFERENCES = 109
    }
}
