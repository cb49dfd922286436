package app.search

import android.view.ViewGroup
import androidx.leanback.widget.v0_2
import app.live3.LiveManager
import app.livesearch.LiveModuleBase
import tv.solvinia.mol3.universalsearch.ui.result.epg.EpgItemView
import tv.solvinia.mol3.universalsearch.ui.result.live.ChannelItemView
import tv.solvinia.mol3.universalsearch.ui.result.live.PreviewItemView
import ui.model.HorizontalColumnPayload
import ui.model.VerticalRowPayload

/**
 * The kind chooses the item view. Any value other than KIND_EPG gets channel views.
 */
internal class SearchResultPresenter(private val kind: Int) : LiveModuleBase() {
    companion object {
        private const val KIND_EPG = 0
        private const val KIND_CHANNEL = 1
    }

    override fun createContentViewHolder(parent: ViewGroup): v0_2.a_2 = when (kind) {
        KIND_EPG -> {
            v0_2.a_2(EpgItemView(parent.context))
        }

        else -> {
            v0_2.a_2(ChannelItemView(parent.context))
        }
    }

    /**
     * This cast must match the view that createContentViewHolder made for the same kind.
     */
    override fun bindContent(holder: v0_2.a_2, rowPayload: VerticalRowPayload<*>, columnPayload: HorizontalColumnPayload) {
        when (kind) {
            KIND_EPG -> {
                (holder.a as EpgItemView).bindItem(columnPayload.payload)
            }

            else -> {
                (holder.a as ChannelItemView).bindItem(columnPayload.payload)
            }
        }
    }

    override fun releaseContentViewHolder(holder: v0_2.a_2) {
        // Releasing any holder stops the shared preview player. Only channel holders also
        // cancel their pending EPG read.
        when (kind) {
            KIND_CHANNEL -> {
                // The held view must be a preview item
                holder.a as PreviewItemView
                val container =
                    LiveManager.InstanceHolder.instance.serverRegistry
                container.stop()
                (holder.a as ChannelItemView).epgReader.cancelRead()
            }

            else -> {
                // The held view must be a preview item
                holder.a as PreviewItemView
                val container =
                    LiveManager.InstanceHolder.instance.serverRegistry
                container.stop()
            }
        }
    }
}
