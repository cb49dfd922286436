/*
 * Hands initial focus to the category grid once it has been laid out. The listener removes itself
 * first, so the focus request runs only on the first layout change.
 */
package app.notification.ui

import android.view.View
import tv.solvinia.mol3.notification.NotificationActivity

internal class FocusOnLayoutListener(private val activity: NotificationActivity) : View.OnLayoutChangeListener {
    override fun onLayoutChange(
        view: View?,
        left: Int,
        top: Int,
        right: Int,
        bottom: Int,
        oldLeft: Int,
        oldTop: Int,
        oldRight: Int,
        oldBottom: Int
    ) {
        activity.categoryGridView.removeOnLayoutChangeListener(this)
        activity.categoryGridView.requestFocus()
    }
}
