package app.server

import android.view.View

internal class ServerDetailViewProvider(private val fragment: ServerCategoryFragment) :
    ServerDetailHost.ServerDetailViewProvider {
    /**
     * The server grid is the fallback focus target for the detail layout.
     */
    override fun provideFallbackView(): View = fragment.gridView

    /**
     * The server grid's item that holds focus.
     */
    override fun getFocusedView(): View? = fragment.gridView.focusedChild
}
