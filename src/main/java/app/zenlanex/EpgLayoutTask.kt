/*
 * Applies prepared LinearLayout.LayoutParams to the fragment's card list view when run. The mode
 * value selects a branch, and each branch assigns the same params.
 */
package app.zenlanex

import android.widget.LinearLayout

class EpgLayoutTask(
    private val fragment: ZenlaNexStkBaseFragment,
    private val params: LinearLayout.LayoutParams,
    private val mode: Int,
) : Runnable {

    override fun run() {
        when (mode) {
            0 -> {
                fragment.cardListView.layoutParams = params
            }
            1 -> {
                fragment.cardListView.layoutParams = params
            }
            else -> {
                fragment.cardListView.layoutParams = params
            }
        }
    }
}
