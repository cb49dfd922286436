/*
 * Lists the DVR settings (timeshift on/off, recording storage, timeshift storage and extra
 * recording time) and opens the matching toggle or dialog when one is clicked. Each item carries a
 * ValueProvider that reads the current state from Settings2 or StorageUtils when asked. Choices
 * made in the dialogs come back through SettingsDialogCallback, which is given the item and this
 * fragment. Item ids 2000 to 2003 link createItems to onItemClick.
 */
package settings

import androidx.fragment.app.FragmentManager
import android.content.res.Resources
import app.debug.DebugLog
import app.dialog.list.ListDialog
import app.dialog.list.ListDialogItem
import app.dialog3.CommonDialogFragment
import app.prefs.Preferences
import app.screen.Logger2
import app.screen.StorageSelectDialog
import app.screen.StorageUtils
import app.prefs2.PrefBackup.Settings2
import app.storage.StorageManager2
import app.ui.dialog.SettingsDialogCallback
import tv.solvinia.mol3.real3.R

class DvrOptionsFragment : BaseSettingsFragment() {

    /**
     * The menu key is consumed by the base class but does nothing here.
     */
    override fun onMenuPressed() {
    }

    override fun createItems(): ArrayList<SettingsItem> {
        val items = ArrayList<SettingsItem>()
        val title = getString(R.string.timeshift)
        items.add(
            SettingsItem(
                ITEM_ID_TIMESHIFT,
                20,
                title,
                getString(R.string.settings_detail_info_timeshift),
                R.drawable.ic_timeshift,
                TimeshiftOption()
            )
        )
        items.add(
            SettingsItem(
                ITEM_ID_RECORD_PATH,
                30,
                getString(R.string.recording_storage_location),
                getString(R.string.choose_recording_storage),
                R.drawable.selector_ic_storage,
                StoragePathOption(true, resources)
            )
        )
        items.add(
            SettingsItem(
                ITEM_ID_TIMESHIFT_PATH, 30,
                getString(R.string.timeshift_storage_location),
                getString(R.string.choose_timeshift_storage),
                R.drawable.selector_ic_storage,
                StoragePathOption(false, resources)
            )
        )
        items.add(
            SettingsItem(
                ITEM_ID_EXTRA_RECORDING_TIME,
                30,
                getString(R.string.extra_recording_time),
                getString(R.string.settings_detail_info_extra_recording_time),
                R.drawable.selectable_ic_more_time,
                object : ValueProvider {
                    override fun isAvailable(): Boolean = false

                    override fun getValue(): String {
                        val time = Settings2.getDvrExtraRecTime()
                        DebugLog.logWithValue(
                            "getValueExtraRecordingTime : - ",
                            time,
                            "DvrOptionsFragment"
                        )
                        // Zero or a negative value reads as the off string. Otherwise the number
                        // is followed by the min string, so 5 gives "5 " plus that string.
                        return if (time <= 0) getString(R.string.off) else time.toString() + " " + getString(
                            R.string.min
                        )
                    }
                }
            )
        )
        return items
    }

    override fun getTitleResId(): Int = R.string.dvr_options

    override fun getButtonIcon(): Int = R.drawable.selectable_ic_back

    /**
     * Pops every back stack entry down to and including the one named TAG, which removes this
     * pane. It only has an effect if an entry was added under that name.
     */
    override fun popBackStack() {
        parentFragmentManager.popBackStack(TAG, FragmentManager.POP_BACK_STACK_INCLUSIVE)
    }


    override fun onItemClick(item: SettingsItem) {
        when (item.itemId) {
            ITEM_ID_TIMESHIFT -> {
                // Stores the opposite of the shown state: a value of "off" saves true and anything
                // else saves false. updateItem then redraws the row.
                Preferences.setBooleanPref(
                    "pref_settings_dvr_local_timeshift_enabled",
                    "off" == item.value
                )
                updateItem(item)
            }

            ITEM_ID_RECORD_PATH -> {
                showStoragePathDialog(item, Settings2.DvrPaths.recordPath.getPath())
            }

            ITEM_ID_TIMESHIFT_PATH -> {
                showStoragePathDialog(item, Settings2.DvrPaths.localTimeshiftPath.getPath())
            }

            ITEM_ID_EXTRA_RECORDING_TIME -> {
                // Builds an "off" row plus the four non-zero minute options from
                // EXTRA_TIME_OPTIONS, with list ids equal to the array indexes. The current
                // minutes pick the preselected row: 5 minutes gives index 3, and a value not in
                // the table leaves row 0.
                val intValue: Int = item.intValue
                val itemId = EXTRA_TIME_OPTIONS
                val items = ArrayList<ListDialogItem>()
                items.add(ListDialogItem(0, getString(R.string.off)))
                var defaultIndex = 0
                for (i in 1..4) {
                    items.add(
                        ListDialogItem(
                            i,
                            itemId[i].toString() + " " + getString(R.string.min)
                        )
                    )
                    if (intValue == itemId[i]) {
                        defaultIndex = i
                    }
                }
                val dialog: CommonDialogFragment = ListDialog(item.title, defaultIndex, items)
                (dialog as ListDialog).itemClickListener = SettingsDialogCallback(itemId, 7, this, item)
                showDialog(dialog, "ListDialog")
            }
        }
    }


    private fun showStoragePathDialog(item: SettingsItem, currentPath: String) {
        val storageInfos = StorageManager2.getInstance().storageInfoList
        Logger2.logInfo(
            TAG,
            "showStoragePathDialog - item: $item, saved path: $currentPath"
        )
        // -1 means the saved path matches no storage that is present now. If several entries
        // match, the last one wins.
        var defaultIndex = -1
        for (i in storageInfos.indices) {
            if (currentPath == storageInfos[i].path) {
                defaultIndex = i
            }
        }
        StorageSelectDialog.showStorageDialog(
            requireActivity(),
            storageInfos,
            defaultIndex,
            item.itemId,
            SettingsDialogCallback(currentPath, this, item)
        )
    }

    /**
     * The value text is "on" or "off", taken from the local timeshift setting. isAvailable always
     * returns false.
     */
    class TimeshiftOption : ValueProvider {
        override fun isAvailable(): Boolean = false

        override fun getValue(): String {
            val currentOnOff = BaseSettingsFragment.OnOff.toText(Settings2.isLocalTimeshiftEnabled())
            return currentOnOff
        }
    }


    /**
     * The flag chooses the selection: true reads the record selection and false reads the
     * timeshift selection.
     */
    class StoragePathOption(private val timeshift: Boolean, private val resources: Resources) : ValueProvider {
        /**
         * Returns true only when the saved selection matches no storage in the current list by
         * name, type and path together.
         */
        override fun isAvailable(): Boolean {
            var isEnabled = false
            val path = if (timeshift) StorageUtils.getRecordSelection() else StorageUtils.getTimeshiftSelection()
            val storageInfos = StorageManager2.getInstance().storageInfoList
            for (storageInfo in storageInfos) {
                if (storageInfo.name == path.name && storageInfo.type == path.type && storageInfo.path == path.path) {
                    isEnabled = true
                    break
                }
            }
            return !isEnabled
        }

        /**
         * An empty path gives an empty string. Otherwise the result is the storage type name
         * followed by the storage name in brackets, as in "TypeName (name)".
         */
        override fun getValue(): String {
            val pathData = if (timeshift) StorageUtils.getRecordSelection() else StorageUtils.getTimeshiftSelection()
            val currentPath: String = pathData.path
            return if (currentPath.length > 0) StorageUtils.getStorageTypeName(
                resources,
                pathData.type
            ) + " (" + pathData.name + ')' else ""
        }
    }

    companion object {
        const val TAG = "DvrOptionsFragment"
        private const val ITEM_ID_TIMESHIFT = 2000
        private const val ITEM_ID_RECORD_PATH = 2001
        private const val ITEM_ID_TIMESHIFT_PATH = 2002
        private const val ITEM_ID_EXTRA_RECORDING_TIME = 2003

        /**
         * Index 0 stands for off; entries 1 to 4 are the minute choices offered in the dialog.
         */
        private val EXTRA_TIME_OPTIONS = intArrayOf(0, 1, 3, 5, 10)
    }
}
