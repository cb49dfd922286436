package activity

import android.view.View

interface ViewFactory {
  fun createView(resId: Int, parent: View): View
}
