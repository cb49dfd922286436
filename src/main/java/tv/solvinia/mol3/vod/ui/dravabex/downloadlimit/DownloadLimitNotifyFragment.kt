/*
 * Shows a notice whose positive button removes it from the parent fragment manager, and close()
 * removes it the same way for callers outside the view. Both paths use commit(), so the removal is
 * queued and happens asynchronously, not at once.
 */
package tv.solvinia.mol3.vod.ui.dravabex.downloadlimit

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import app.ui.HiltFragmentBase

import tv.solvinia.mol3.real3.R
import tv.solvinia.mol3.real3.databinding.FragmentDowloadLimtNotifyBinding

class DownloadLimitNotifyFragment : HiltFragmentBase() {

    override fun getFocusViewId(): Int = R.id.positive

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // attachToRoot is false because the fragment manager attaches the returned root view
        // itself.
        val binding = FragmentDowloadLimtNotifyBinding.inflate(inflater, container, false)
        binding.positive.setOnClickListener {
            parentFragmentManager
                .beginTransaction()
                .remove(this@DownloadLimitNotifyFragment)
                .commit()
        }
        return binding.root
    }

    /** Removes this notice from its parent manager, as its positive button does. */
    fun close() {
        parentFragmentManager
            .beginTransaction()
            .remove(this)
            .commit()
    }

    companion object {
        const val DEFAULT_VALUE = 0
    }
}
