/*
 * A functional interface, so a lambda can pick the next view to focus, or return null.
 */
package app.sports2

import android.view.View

fun interface FocusSearcher {
    fun findNextFocus(
        root: View?,
        currentFocus: View?,
        direction: Int
    ): View?
}
