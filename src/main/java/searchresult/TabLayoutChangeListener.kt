package searchresult

import android.view.View

/**
 * Gives focus to the tab layout once its first layout is done, then stops listening.
 */
class TabLayoutChangeListener(private val tabLayout: View) : View.OnLayoutChangeListener {
    override fun onLayoutChange(
        view: View, left: Int, top: Int, right: Int, bottom: Int,
        oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int
    ) {
        view.removeOnLayoutChangeListener(this)
        tabLayout.requestFocus()
    }
}
