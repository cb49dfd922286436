/*
 * Acts on the choice from a confirmation dialog for DravaBexOptionsFragment: action selects the
 * task, and only the choice which == 0 does anything. With action 0 it clears the saved online
 * subtitle user name and password, then tells the fragment to show the signed-out state. Any other
 * action deletes the Subtitle folder under the app's files directory.
 */
package settings

import app.dialog2.SelectLanguageDialogFragment
import app.dialog3.OnOptionSelectedListener
import app.prefs.Preferences
import java.io.File
import java.io.IOException
import org.apache.commons.io.FileUtils

class ConfirmCallback(private val fragment: DravaBexOptionsFragment, private val action: Int) : OnOptionSelectedListener, SelectLanguageDialogFragment.LanguageSelectionHost {
    override fun onSelected(which: Int) {
        when (action) {
            0 -> {
                // Clears the stored online subtitle account
                if (which == 0) {
                    Preferences.setStringPref("pref_settings_player_online_subtitle_user_name_1.0.0", "")
                    Preferences.setStringPref("pref_settings_player_online_subtitle_password_1.0.0", "")
                    fragment.updateSignInItem(false)
                }
            }
            else -> {
                // Deletes the app's subtitle folder
                if (which == 0) {
                    val dir: File = File(fragment.requireContext().getFilesDir().getPath() + File.separator + "Subtitle" + File.separator)
                    if (dir.exists() && dir.isDirectory()) {
                        try {
                            // Removes the folder and everything in it. An IOException is only
                            // printed, so the caller never learns that the delete failed.
                            FileUtils.deleteDirectory(dir)
                        } catch (iOException: IOException) {
                            iOException.printStackTrace()
                        }
                    }
                }
            }
        }
    }
}
