/*
 * Base fragment that routes view setup to onViewReady and lets subclasses consume back presses.
 */
package hilt.base

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment

abstract class BackPressFragment : Fragment() {

    final override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        onViewReady()
    }

    abstract fun onViewReady()

    /**
     * False means not consumed.
     */
    open fun onBackPressed(): Boolean {
        return false
    }
}
