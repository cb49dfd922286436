package compat

import android.view.View

object ViewSupport {
    object Impl {
        /** Whether [view] has been through at least one layout since it was last attached. */
        @JvmStatic
        fun isLaidOut(view: View): Boolean = view.isLaidOut
    }
}
