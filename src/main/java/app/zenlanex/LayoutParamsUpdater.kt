/*
 * Assigns prepared LinearLayout params to the fragment's content list view.
 * ZenlaNexSelectionListener posts it to the UI thread. All three modes perform the same
 * assignment.
 */
package app.zenlanex

import android.widget.LinearLayout

class LayoutParamsUpdater(
    private val fragment: ZenlaNexXtcFragment,
    private val params: LinearLayout.LayoutParams,
    private val mode: Int,
) : Runnable {
    override fun run() {
        when (mode) {
            0 -> {
                fragment.getContentListView().layoutParams = params
            }

            1 -> {
                fragment.getContentListView().layoutParams = params
            }

            else -> {
                fragment.getContentListView().layoutParams = params
            }
        }
    }
}
