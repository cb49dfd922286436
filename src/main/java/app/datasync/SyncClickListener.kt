/*
 * Dispatches clicks for CategoryFragment. Mode 0 runs its back-key handling; other modes give
 * focus to the view of the fragment currently in the content container.
 */
package app.datasync

import android.view.View
import tv.solvinia.mol3.real3.R

class SyncClickListener(val owner: CategoryFragment, val mode: Int) : View.OnClickListener {

    override fun onClick(view: View) {
        when (mode) {
            0 -> {
                owner.isEnabled()
            }
            else -> {
                val fragment = owner.parentFragmentManager.findFragmentById(R.id.container_fragment_data_sync_content)
                if (fragment != null) {
                    fragment.view?.requestFocus()
                }
            }
        }
    }
}
