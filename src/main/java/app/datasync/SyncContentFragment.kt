/*
 * Inflates the content-data sync panel, installs a direction filter on its root layout, and
 * connects the scan button to ClickDispatcher with code 10.
 */
package app.datasync

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import activity.ViewFactory
import app.screen.Logger2
import app.ui.click2.ClickDispatcher
import tv.solvinia.mol3.real3.R
import tv.solvinia.mol3.register.server.add.CustomLinearLayoutCompat

class SyncContentFragment : CategoryFragment.BaseSyncFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        Logger2.logInfo("DataSyncContentFragment", "onCreateView")
        // The cast throws ClassCastException if the layout root is not a CustomLinearLayoutCompat.
        val content = inflater.inflate(R.layout.fragment_content_manager_data_sync_content, container, false).let {
            it as CustomLinearLayoutCompat
        }
        content.setListener(KeyFocusFilter())
        val btnScan = content.findViewById<Button>(R.id.button_scan_content_mgr_data_sync_content)
        btnScan.setOnClickListener(ClickDispatcher(this, 10))
        return content
    }

    class KeyFocusFilter : ViewFactory {
        /**
         * Returns the passed view only for FOCUS_LEFT and null for every other direction. The
         * filters in the EPG and settings fragments differ: they return null only for FOCUS_UP,
         * and only while a specific control has focus.
         */
        override fun createView(direction: Int, view: View?) = when (direction) {
            View.FOCUS_LEFT -> view
            else -> null
        }
    }
}
