/*
 * Creates, binds and releases search-result cells in one of two layouts, chosen by the kind passed
 * to the constructor. Kind 0 gives EPG item views and any other value gives channel item views.
 * The same kind steers all three lifecycle steps, so each holder must come back to the presenter
 * that created it. Binding passes the column payload straight to the view.
 */
package app.search

import android.view.ViewGroup
import androidx.leanback.widget.Presenter
import app.live3.LiveManager
import app.livesearch.LiveModuleBase
import tv.solvinia.mol3.universalsearch.ui.result.epg.EpgItemView
import tv.solvinia.mol3.universalsearch.ui.result.live.ChannelItemView
import tv.solvinia.mol3.universalsearch.ui.result.live.PreviewItemView
import ui.model.HorizontalColumnPayload
import ui.model.VerticalRowPayload

internal class SearchResultPresenter(private val kind: Int) : LiveModuleBase() {
    companion object {
        private const val KIND_EPG = 0
        private const val KIND_CHANNEL = 1
    }

    /**
     * Any kind other than KIND_EPG falls to the channel view, so kind 1 and an unknown kind such
     * as 5 both yield a ChannelItemView.
     */
    override fun createContentViewHolder(parent: ViewGroup): Presenter.ViewHolder = when (kind) {
        KIND_EPG -> {
            Presenter.ViewHolder(EpgItemView(parent.context))
        }

        else -> {
            Presenter.ViewHolder(ChannelItemView(parent.context))
        }
    }

    /**
     * These casts depend on the holder having been built by this presenter; a holder of the other
     * layout throws ClassCastException here.
     */
    override fun bindContent(holder: Presenter.ViewHolder, rowPayload: VerticalRowPayload<*>, columnPayload: HorizontalColumnPayload) {
        when (kind) {
            KIND_EPG -> {
                (holder.view as EpgItemView).bindItem(columnPayload.payload)
            }

            else -> {
                (holder.view as ChannelItemView).bindItem(columnPayload.payload)
            }
        }
    }

    override fun releaseContentViewHolder(holder: Presenter.ViewHolder) {
        // Releasing any holder stops the shared preview player. Only channel holders also
        // cancel their pending EPG read.
        when (kind) {
            // Kind 1 stops the player and then cancels the read; kind 0, and any other kind, take
            // the else branch and only stop the player.
            KIND_CHANNEL -> {
                // The held view must be a preview item
                holder.view as PreviewItemView
                val container =
                    LiveManager.InstanceHolder.instance.serverRegistry
                container.stop()
                (holder.view as ChannelItemView).epgReader.cancelRead()
            }

            else -> {
                // The held view must be a preview item
                holder.view as PreviewItemView
                val container =
                    LiveManager.InstanceHolder.instance.serverRegistry
                container.stop()
            }
        }
    }
}
