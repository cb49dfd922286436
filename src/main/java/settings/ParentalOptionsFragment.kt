/*
 * Shows three parental-control rows: adult-category lock, menu lock and change PIN. The two lock
 * rows get their on/off text from ValueProvider objects that read preferences each time getValue
 * is called, and both report isAvailable as false. onItemClick sends the adult-lock row through
 * the host SettingsActivity's PIN dialog, toggles the menu-lock preference directly, and opens a
 * new PinDialogFragment for the PIN row. The host activity must be SettingsActivity, because two
 * branches cast requireActivity to it.
 */
package settings

import android.view.ViewGroup
import androidx.fragment.app.FragmentManager
import app.dialog3.PinDialogFragment
import app.listeners.MultiActionListener
import app.prefs.Preferences
import app.prefs2.PrefBackup
import tv.solvinia.mol3.real3.R
import tv.solvinia.mol3.setting.SettingsActivity

class ParentalOptionsFragment : BaseSettingsFragment() {
    override fun getButtonIcon(): Int {
        return R.drawable.selectable_ic_back
    }

    override fun getTitleResId(): Int {
        return R.string.parental_options
    }

    override fun onMenuPressed() {}

    override fun createItems(): ArrayList<SettingsItem> {
        return ArrayList<SettingsItem>().also { it ->
            val lockAdultCategories = getString(R.string.lock_adult_categories)
            val descriptionSettingsLockAdultGroup = getString(R.string.description_settings_lock_adult_group)
            // getValue reads the stored lock state on every call, so the shown text follows later
            // changes without rebuilding the list.
            it.add(
                SettingsItem(
                    ID_ADULT_LOCK,
                    21,
                    lockAdultCategories,
                    descriptionSettingsLockAdultGroup,
                    R.drawable.selectable_ic_lock_adult,
                    object : ValueProvider {

                        override fun isAvailable(): Boolean {
                            return false
                        }

                        override fun getValue(): String {
                            return BaseSettingsFragment.toText(PrefBackup.Settings2.ParentLockSettings.isAdultGroupLocked())
                        }
                    }
                )
            )

            val menuLock = getString(R.string.menu_lock)
            val settingsDetailInfoMenuLockOnoff = getString(R.string.settings_detail_info_menu_lock_onoff)
            it.add(
                SettingsItem(
                    ID_MENU_LOCK, 20, menuLock,
                    settingsDetailInfoMenuLockOnoff, R.drawable.selectable_ic_menu,
                    object : ValueProvider {

                        override fun isAvailable(): Boolean {
                            return false
                        }

                        override fun getValue(): String {
                            // Only a stored value of exactly 1 reads as on; any other int gives
                            // false to toText.
                            return BaseSettingsFragment.toText(Preferences.getIntPref(DEFAULT_VALUE2, "pref_settings_parent_menu_lock_onoff") == 1)
                        }
                    }
                )
            )

            val changeLockPin = getString(R.string.change_lock_pin)
            val settingsDetailInfoLockPin = getString(R.string.settings_detail_info_lock_pin)
            it.add(
                SettingsItem(
                    ID_CHANGE_LOCK_PIN, 0, changeLockPin,
                    settingsDetailInfoLockPin, R.drawable.selectable_ic_lock_pin
                )
            )
        }
    }

    override fun onItemClick(item: SettingsItem) {
        when (item.itemId) {
            ID_ADULT_LOCK -> {
                // The cast throws ClassCastException unless the host is SettingsActivity; the
                // MultiActionListener, which receives the item and this fragment, carries out what
                // follows the PIN dialog.
                val settingsActivity: SettingsActivity =
                    requireActivity() as SettingsActivity
                settingsActivity.showPinDialog(
                    requireActivity().window.decorView, MultiActionListener(
                        10, item, this
                    ), null, 2

                )


            }
            // Toggles based on the row's current text: "off" stores 1 and any other value stores
            // 0. Example: a row showing "off" stores 1, then updateItem redraws it and getValue
            // compares 1 == 1 and passes true to toText.
            ID_MENU_LOCK ->
                Preferences.setIntPref(
                    if (("off" == item.value)) 1 else 0,
                    "pref_settings_parent_menu_lock_onoff"
                ).also {
                    updateItem(item)
                }

            // Dismisses any visible PIN dialog first, then stores the new dialog in the activity's
            // pinDialog before showing it, so the activity's reference always points to the newest
            // dialog.
            ID_CHANGE_LOCK_PIN -> (requireActivity() as SettingsActivity).run {
                if (isPinDialogVisible()) {
                    pinDialog?.dismiss()
                }
                PinDialogFragment().also {
                    val decorView = this.window.decorView as ViewGroup
                    this.pinDialog = it
                    it.show(this.supportFragmentManager, "PinDialogFragment")
                }
            }
        }
    }

    /**
     * Pops back to and including the entry named "ParentalOptionsFragment" in the parent manager;
     * that name must match the one used when this screen was added.
     */
    override fun popBackStack() {
        parentFragmentManager.popBackStackImmediate(
            "ParentalOptionsFragment",
            FragmentManager.POP_BACK_STACK_INCLUSIVE
        )
    }

    companion object {
        const val DEFAULT_VALUE2 = 0

        private const val ID_ADULT_LOCK = 3000
        private const val ID_MENU_LOCK = 3001
        private const val ID_CHANGE_LOCK_PIN = 3002
    }
}
