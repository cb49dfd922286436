/*
 * Callback that receives a selected id, password and download directory path; it extends
 * Serializable.
 */
package tv.solvinia.mol3.vod.ui.dravabex.core

import java.io.Serializable

interface Listener : Serializable {
    fun onSelected(id: String, password: String, downloadDirPath: String)
}
