/*
 * Click handler that opens the advanced search on the given fragment; both branches make the same
 * call, so the action value does not change the result.
 */
package app.sports.matches

import android.view.View

class ScoreClickListener(
    val fragment: BroadCasterSearchFragment,
    val action: Int
) : View.OnClickListener {
    override fun onClick(view: View) {
        when (action) {
            0 -> fragment.openAdvancedSearch()
            else -> fragment.openAdvancedSearch()
        }
    }
}
