package settings

import androidx.fragment.app.Fragment
import androidx.fragment.app.commit
import backup.BackupRestoreOptionsFragment
import colorscheme.ColorschemeDialog
import tv.solvinia.mol3.real3.R

/**
 * The first list of the settings screen: each entry opens one group of options in the list pane,
 * on the back stack under the name that group pops itself with. Back on this list closes the
 * settings screen.
 */
class SettingsRootFragment : BaseSettingsFragment() {

    /** The settings screen's option dialogs report back to this fragment through it. */
    class LanguageOptions(@JvmField val fragment: SettingsRootFragment)

    override fun getTitleResId(): Int = R.string.settings

    override fun getButtonIcon(): Int = R.drawable.selectable_ic_back

    override fun onMenuPressed() {}

    override fun createItems(): ArrayList<SettingsItem> = arrayListOf(
        SettingsItem(ITEM_ID_PLAYER, TYPE_NAV, getString(R.string.player_options), null, R.drawable.selectable_ic_buffer_time),
        SettingsItem(ITEM_ID_DVR, TYPE_NAV, getString(R.string.dvr_options), null, R.drawable.selectable_ic_more_time),
        SettingsItem(ITEM_ID_PARENTAL, TYPE_NAV, getString(R.string.parental_options), null, R.drawable.selectable_ic_lock_pin),
        SettingsItem(ITEM_ID_BACKUP_RESTORE, TYPE_NAV, getString(R.string.settings_title_backup_restore_options), null, R.drawable.selectable_ic_backup),
        SettingsItem(ITEM_ID_COLORSCHEME, TYPE_NAV, getString(R.string.settings_title_ui_colorscheme), null, R.drawable.selectable_ic_palette),
    )

    override fun onItemClick(item: SettingsItem) {
        when (item.id) {
            ITEM_ID_PLAYER -> open(PlayerOptionsFragment(), "PlayerOptionsFragment")
            ITEM_ID_DVR -> open(DvrOptionsFragment(), DvrOptionsFragment.TAG)
            ITEM_ID_PARENTAL -> open(ParentalOptionsFragment(), "ParentalOptionsFragment")
            ITEM_ID_BACKUP_RESTORE -> open(BackupRestoreOptionsFragment(), "BackupRestoreOptionsFragment")
            ITEM_ID_COLORSCHEME -> ColorschemeDialog().show(parentFragmentManager, ColorschemeDialog.TAG)
        }
    }

    private fun open(fragment: Fragment, name: String) {
        parentFragmentManager.commit {
            replace(R.id.setting_list_container, fragment)
            addToBackStack(name)
        }
    }

    override fun popBackStack() {
        requireActivity().finish()
    }

    companion object {
        private const val TYPE_NAV = 10

        private const val ITEM_ID_PLAYER = 100
        private const val ITEM_ID_DVR = 101
        private const val ITEM_ID_PARENTAL = 102
        private const val ITEM_ID_BACKUP_RESTORE = 103
        private const val ITEM_ID_COLORSCHEME = 104
    }
}
