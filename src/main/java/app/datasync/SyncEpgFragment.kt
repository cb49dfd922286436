/*
 * Inflates the EPG sync panel and gives each of its three buttons an EpgButtonListener: update
 * uses mode 0, clear uses mode 1, and clear-and-update uses mode 2. The root's direction filter
 * reads updateEpgButton, which is assigned later in this same onCreateView.
 */
package app.datasync

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import activity.ViewFactory
import app.screen.Logger2
import tv.solvinia.mol3.real3.R
import tv.solvinia.mol3.register.server.add.CustomLinearLayoutCompat

class SyncEpgFragment : CategoryFragment.BaseSyncFragment() {

    lateinit var updateEpgButton: Button

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        Logger2.logInfo("DataSyncEpgFragment", "onCreateView")
        val content = inflater.inflate(R.layout.fragment_content_manager_data_sync_epg, container, false).let {
            it as CustomLinearLayoutCompat
        }
        content.setListener(object : ViewFactory {
            override fun createView(direction: Int, view: View?) = when(direction) {
                // For FOCUS_UP, this returns null while the update button has focus and the passed
                // view otherwise. Every other direction returns the view. updateEpgButton is read
                // only when the filter runs, not when the filter is created, so it only needs to
                // be assigned by then.
                View.FOCUS_UP -> if (updateEpgButton.hasFocus()) null else view
                else -> view
            }
        })
        content.findViewById<Button>(R.id.button_content_mgr_data_sync_epg_update).also {
            it.setOnClickListener(EpgButtonListener(this, 0))
            updateEpgButton = it
        }
        content.findViewById<Button>(R.id.button_content_mgr_data_sync_epg_clear).let {
            it.setOnClickListener(EpgButtonListener(this, 1))
        }
        content.findViewById<Button>(R.id.button_content_mgr_data_sync_epg_clear_and_update).also {
            it.setOnClickListener(EpgButtonListener(this, 2))
        }
        return content
    }
}
