/*
 * Finds the neighbour of the focused view in an ordered list, skipping views that are not shown.
 * It returns null when nothing shown lies in that direction or no shown view has focus.
 */
package activity

import java.util.ArrayList

class FocusNavigator(
  val focusableViews: ArrayList<android.view.View> = ArrayList()
) {
  fun findNextFocusable(): android.view.View? {
    // Stops before the last view, which has no next.
    for(i in 0 until (focusableViews.size - 1)){
      if(focusableViews[i].isShown && focusableViews[i].hasFocus()) {
        for(j in i + 1 until focusableViews.size) {
          if (focusableViews[j].isShown) {
            return focusableViews[j]
          }
        }
      }
    }
    return null
  }

  fun findPreviousFocusable(): android.view.View? {
    for(i in (focusableViews.size - 1) downTo 1){
      if(focusableViews[i].isShown && focusableViews[i].hasFocus()) {
        for(j in (i - 1) downTo 0) {
          if (focusableViews[j].isShown) {
            return focusableViews[j]
          }
        }
      }
    }
    return null
  }
}
