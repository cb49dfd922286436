package activity

import android.view.View

fun interface ViewFactory {
  /**
   * The view focus moves to in direction, given the default candidate; null keeps focus where it is.
   */
  fun createView(direction: Int, view: View?): View?
}
