package app.server

import android.view.View
import tv.solvinia.mol3.register.server.detail.ServerDetailLayout

/**
 * What a server detail screen asks of the screen that opened it.
 */
object ServerDetailHost {
    interface ServerDetailViewProvider : ServerDetailLayout.FocusFallbackListener {
        /**
         * The view that had focus in the opening screen, for a dialog to anchor to; null when
         * none had.
         */
        fun getFocusedView(): View?
    }
}
