/*
 * Handles the onboarding buttons. Mode 0 searches attached storage for a backup file. When one is
 * found, it asks for confirmation in a TwoButtonDialog whose callback is a MultiActionListener
 * carrying that file's path; without storage or without a backup it shows a toast instead. Modes 1
 * and 2 and any other value start the content manager with argument 2, 3 or 4 respectively and
 * then finish the hosting activity.
 */
package app.listeners

import android.view.View
import android.widget.Toast
import app.dialog3.TwoButtonDialog
import app.screen.AppUtils
import app.screen.Logger2
import app.storage.StorageManager2
import device.formuler.util.storage.StorageInfo
import java.io.File
import tv.solvinia.mol3.real3.R

internal class OnBoardingButtonListener(
    private val owner: OnBoardingFragment, private val action: Int
) : View.OnClickListener {
    companion object {
        private const val LOG_TAG = "OnBoardingFragment"
        const val USB_RESTORE = 0
    }

    override fun onClick(view: View) {
        when (action) {
            USB_RESTORE -> {
                Logger2.logInfo(LOG_TAG, "usbRestore start")
                // The first storage of type 1 or 2 holding a backup file is used, as the fragment
                // found it; with none, the last such storage, which shows no_backup_file.
                val list = StorageManager2.getInstance().storageInfoList
                // Stays null only when no storage of type 1 or 2 is listed.
                var targetStorage: StorageInfo? = null
                for (storage in list) {
                    Logger2.logInfo(LOG_TAG, "usbRestore connected storage:$storage")
                    // storage types 1 and 2 can hold a backup
                    if (storage.type == 1 || storage.type == 2) {
                        targetStorage = storage
                        Logger2.logInfo(LOG_TAG, "usbRestore find storage:$storage")
                        if (File(storage.path).listFiles().orEmpty().any { it.name.contains("molxyz") }) break
                    }
                }

                // Stays null when the chosen storage has no file whose name contains the marker
                // string.
                var path: String? = null
                Logger2.logInfo(LOG_TAG, "usbRestore check backup file")
                if (targetStorage != null) {
                    val storageDir = File(targetStorage.path)
                    // listFiles returns null for a path that is not a readable directory, which
                    // then holds no backup file.
                    for (file in storageDir.listFiles().orEmpty()) {
                        // Matching is by substring, so any name containing the marker counts. The
                        // first match in listFiles order wins, and that order is not sorted.
                        if (file.name.contains("molxyz") == true) {
                            path = file.path
                            Logger2.logInfo(LOG_TAG, "usbRestore find backup file:$path")
                            break
                        }
                    }
                }

                // There are three outcomes: no candidate storage, a storage without a backup, or a
                // found file that goes to the confirmation dialog. Example: a type 1 storage with
                // no match followed by a type 2 storage holding a match yields the type 2 storage
                // and its file.
                if (targetStorage == null) {
                    Logger2.logInfo(LOG_TAG, "usbRestore empty storage")
                    Toast.makeText(owner.requireActivity(),
                        owner.getString(R.string.empty_storage), Toast.LENGTH_SHORT).show()
                } else if (path.isNullOrEmpty()) {
                    Logger2.logInfo(LOG_TAG, "usbRestore empty storage")
                    Toast.makeText(owner.requireActivity(),
                        owner.getString(R.string.no_backup_file), Toast.LENGTH_SHORT).show()
                } else {
                    Logger2.logInfo(LOG_TAG, "startRestore path:$path")
                    val dialog = TwoButtonDialog(R.drawable.ic_round_border_info,
                        1,
                        owner.getString(R.string.restore),
                        owner.getString(R.string.restore_backup_data),
                        null, owner.getString(R.string.ok), owner.getString(R.string.cancel))
                    // The callback receives mode 0, the owning fragment and the found path.
                    dialog.callback = MultiActionListener(
                        0, owner, path)
                    dialog.showDialog(owner.parentFragmentManager,
                        "TwoButtonDialog", owner.requireActivity())
                }
            }

            (USB_RESTORE + 1) -> {
                // start contentManager and finish setup
                AppUtils.startContentManager(owner.requireContext(), 2)
                // The activity is finished whatever the start call did, since no result is
                // checked.
                owner.requireActivity().finish()
            }

            (USB_RESTORE + 2) -> {
                // start contentManager and finish setup
                AppUtils.startContentManager(owner.requireContext(), 3)
                owner.requireActivity().finish()
            }

            else -> {
                // start contentManager and finish setup
                AppUtils.startContentManager(owner.requireContext(), 4)
                owner.requireActivity().finish()
            }
        }
    }
}
