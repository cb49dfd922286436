/*
 * Marks category items as selected or not as focus moves: a CategoryItemView that gains focus is
 * marked unselected, and one that loses focus to any other kind of view is marked selected.
 */
package tv.solvinia.mol3.alarm.schedule

import android.view.View
import android.view.ViewTreeObserver

class CategoryFocusListener : ViewTreeObserver.OnGlobalFocusChangeListener {
    override fun onGlobalFocusChanged(oldFocus: View?, newFocus: View?) {
        if (newFocus is CategoryItemView) {
            newFocus.isSelected = false
        }
        else if (oldFocus is CategoryItemView) {
            oldFocus.isSelected = true
        }
    }
}
