/*
 * Shows a server's type, ID and EPG offset in three rows. The constructor sets the icons and
 * titles with "-" placeholders. bindServerDetails overwrites them only for a PtServer, and set
 * always goes through it.
 */
package tv.solvinia.mol3.register.server.detail

import android.content.Context
import android.util.AttributeSet
import app.live.group.Server
import util.DebugLog
import tv.solvinia.mol3.live.server.PtServer
import tv.solvinia.mol3.real3.R
import tv.solvinia.mol3.register.server.add.ItemLayoutSelectorEpgOffset
import java.util.Locale

class SettingsContainer : DetailItemContainerImpl {

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        val typeTitle = context
            .resources.getString(R.string.type)
        itemView1.setIconAndTitle(R.drawable.ic_left_right_arrow, typeTitle)

        val macTitle = context.resources.getString(tv.solvinia.settings.R.string.id)
        itemView2.setIconAndTitle(R.drawable.ic_memory, macTitle)

        val offsetTitle = context.resources.getString(R.string.epg_offset)
        itemView3.setIconAndTitle(R.drawable.selectable_ic_osd, offsetTitle)
    }

    fun bindServerDetails(server: Server, isMasking: Boolean) {
        // Any other Server leaves all three rows unchanged.
        if (server !is PtServer) {
            return
        }
        val bindType = DebugLog.serverTypeToString(server.type)
        DetailItemView.setDescText(itemView1, bindType)
        // An empty MAC keeps the row's current text. Otherwise it is shown uppercased with
        // Locale.ROOT, so "a1:b2" appears as "A1:B2".
        if (server.mac.isNotEmpty()) {
            val value = server.mac.uppercase(Locale.ROOT)
            DetailItemView.setDescText(itemView2, value)
        }

        val offsetList = ItemLayoutSelectorEpgOffset.OFFSET_LIST
        // The offset text is built by the formatter from the raw millisecond offset and always
        // replaces the row's text.
        val bindOffsetTime = ItemLayoutSelectorEpgOffset.OffsetFormatter.formatOffset(
            context, server.offsetTimeMs
        )
        DetailItemView.setDescText(itemView3, bindOffsetTime)
    }

    override fun set(server: Server) {
        bindServerDetails(server, true)
    }
}
