package app.server

import android.view.View
import tv.solvinia.mol3.register.server.detail.ServerDetailLayout

internal class ServerDetailViewProvider(private val fragment: ServerCategoryFragment) :
    ServerDetailLayout.FocusFallbackListener {
    /**
     * The server grid is the fallback focus target for the detail layout.
     */
    override fun provideFallbackView(): View = fragment.gridView
}
