/*
 * Shows a server's content summary as four labelled rows (TV channels, VOD, series and radio)
 * under a title. The init block inflates the layout and gives each row its icon and label text.
 * set then fills the values from the server's TV and radio channel counts and from the server
 * manager's VOD and series counts. resetItemValues puts a dash back in every row.
 */
package tv.solvinia.mol3.register.server.detail

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.TextView
import app.live2.ChannelType
import app.live.group.Server
import tv.solvinia.mol3.real3.R
import tv.solvinia.molprovider.module.db.MolProvider

open class SummaryContainer @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet?,
    defStyleAttr: Int = 0
) : DetailItemContainer(context, attrs, defStyleAttr) {

    /**
     * These lookups run on first use, which in init comes after inflateLayout has added the views;
     * reading them earlier would find nothing.
     */
    private val titleView by lazy { findViewById<TextView>(R.id.title_detail_item_container) }
    private val itemView1 by lazy { findViewById<DetailItemView>(R.id.item_view_first) }
    private val itemView2 by lazy { findViewById<DetailItemView>(R.id.item_view_second) }
    private val itemView3 by lazy { findViewById<DetailItemView>(R.id.item_view_third) }
    private val itemView4 by lazy { findViewById<DetailItemView>(R.id.item_view_fourth) }

    init {
        inflateLayout()
        itemView1.setIconAndTitle(R.drawable.selector_ic_live_tv,
            "${resources.getString(R.string.tv_channels)}: ")
        itemView2.setIconAndTitle(R.drawable.selector_ic_vod,
            "${resources.getString(R.string.vod)}: ")
        itemView3.setIconAndTitle(R.drawable.selector_ic_tv_series,
            "${resources.getString(R.string.tv_series)}: ")
        itemView4.setIconAndTitle(R.drawable.selectable_ic_radio,
            "${resources.getString(R.string.radio)}: ")
    }

    /**
     * This is called from init, so an override runs before the subclass's own properties are set
     * and must inflate a layout with the same view ids.
     */
    open fun inflateLayout() {
        val inflater = LayoutInflater.from(context)
        inflater.inflate(
            R.layout.layout_content_mgr_server_detail_item_container_summary_rectangle,
            this
        )
    }

    fun resetItemValues() {
        itemView1.setDescText("-")
        itemView2.setDescText("-")
        itemView3.setDescText("-")
        itemView4.setDescText("-")
    }

    override fun set(server: Server) {
        // Without groups the rows keep whatever they showed before, for example the dashes from
        // resetItemValues.
        if (server.hasGroups()) {
            val tvCount = server.countChannels(ChannelType.TV)
            itemView1.setDescText(tvCount.toString())

            itemView2.setDescText(MolProvider.getServerManager().getVodContentCount(server.id).toString())
            itemView3.setDescText(MolProvider.getServerManager().getSeriesContentCount(server.id).toString())

            val radioCount = server.countChannels(ChannelType.RADIO)
            itemView4.setDescText(radioCount.toString())
        }
    }

    override fun setTitle(title: String) {
        titleView.text = title
    }
}
