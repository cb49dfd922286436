package callbacks

import android.view.View

/** Told when its view is attached and when its state is reset. */
interface ViewCallback {
    fun onViewAttached(view: View)

    fun onReset()
}
