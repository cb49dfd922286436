/*
 * Grid row view that shows one of three layouts, chosen by the bound item's type: a separator, an
 * "add" entry, or a server with its name, type label, status icon and two activity indicators. The
 * layout is inflated once in the constructor and its child views are cached in fields; bindItem
 * then toggles their visibility and content. The refreshing indicator uses a view rotation
 * animation. The EPG indicator is driven by an AnimatableRunner posted to a main-thread handler
 * and kept in spinAnimation, so the next update can cancel it. When the view is attached to a
 * window, both indicators are applied again from the bound item.
 */
package app.server

import android.content.Context
import android.graphics.drawable.Animatable
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import app.live.group.Server
import app.screen.Logger2
import app.server.ServerCategoryItemData.ItemStatus
import app.server.detail.AnimatableRunner
import app.util.DebugLog
import tv.solvinia.mol3.cynolio.BaseGridItemView
import tv.solvinia.mol3.real3.R

internal class ServerCategoryItemView : BaseGridItemView {
    private val divider: View
    private val addContainer: View
    private val serverContainer: View
    private val titleView: TextView
    private val statusIcon: ImageView
    private val serverTypeText: TextView
    private val refreshingIcon: ImageView
    private val epgUpdatingIcon: ImageView
    /**
     * Holds the last runner posted by setEpgUpdating; the field stays set after that runner's
     * callbacks are removed.
     */
    private var spinAnimation: AnimatableRunner? = null
    internal val moveIcon: ImageView

    /** The move icon, shown while the row is being moved. */
    internal val moveIndicator: ImageView
        get() = moveIcon

    fun setRefreshing(refreshing: Boolean) {
        refreshingIcon.apply {
            // Clearing first keeps repeated calls from stacking rotations; each true call starts a
            // fresh one-second rotation.
            clearAnimation()
            visibility = if (refreshing) View.VISIBLE else View.GONE
            if (refreshing) {
                startAnimation(
                        AnimationUtils.loadAnimation(this.context, R.anim.rotate).apply { duration = 1000 }
                )
            }
        }
    }

    fun setEpgUpdating(updating: Boolean) {
        // Removes the earlier call's runner from the handler it was posted on before a new one is
        // created.
        spinAnimation?.let { it.handler.removeCallbacks(it) }
        epgUpdatingIcon.visibility = if (updating) View.VISIBLE else View.GONE
        if (updating) {
            val handler = Handler(Looper.getMainLooper())
            object : AnimatableRunner(handler) {
                // The cast requires the EPG icon's drawable to implement Animatable.
                override fun getAnimatable(): Animatable =
                    epgUpdatingIcon.drawable as Animatable
            }
                    .also { handler.post(it) }
                    .also { spinAnimation = it }
        }
    }

    /**
     * Makes the row focusable and clickable and gives it the selectable list background before
     * inflating.
     */
    constructor(context: Context) : super(context, null) {
        isFocusable = true
        isFocusableInTouchMode = true
        isClickable = true

        background =
                ResourcesCompat.getDrawable(resources, R.drawable.selector_list_item_bg_with_selected, context.theme)

        // Inflating with this view as root attaches the layout's children directly to it, so the
        // lookups below run on the same view.
        val view = LayoutInflater.from(context)
                .inflate(R.layout.layout_content_manager_server_category_item, this)

        divider = view.findViewById(R.id.divider_add_content_mgr_server_category)
        addContainer = view.findViewById(R.id.container_add_content_mgr_server_category)
        serverContainer = view.findViewById(R.id.container_server_content_mgr_server_category)
        titleView = view.findViewById(R.id.title_detail_item_container)
        statusIcon = view.findViewById(R.id.image_view_server_category_item_status)
        serverTypeText = view.findViewById(R.id.text_view_server_category_item_server_type)
        val descView = view.findViewById<RelativeLayout>(R.id.container_desc)
        refreshingIcon = view.findViewById(R.id.image_view_server_refreshing)
        epgUpdatingIcon = view.findViewById(R.id.image_view_epg_updating)
        moveIcon = view.findViewById(R.id.server_category_item_image_view_move)
    }

    override fun bindItem(item: Any) {
        val data = item as ServerCategoryItemData

        // type 0 is a separator, 10 the "add" entry, anything else a server
        when (data.type) {
            0 -> {
                divider.visibility = VISIBLE
                addContainer.visibility = GONE
                serverContainer.visibility = GONE
                // A separator cannot take focus, so focus navigation skips it.
                isFocusable = false
            }
            10 -> {
                divider.visibility = GONE
                addContainer.visibility = VISIBLE
                serverContainer.visibility = GONE
                isFocusable = true
            }
            else -> {
                divider.visibility = GONE
                addContainer.visibility = GONE
                serverContainer.visibility = VISIBLE
                isFocusable = true
                // Any type other than 0 and 10 must carry a server; otherwise this throws
                // NullPointerException.
                val server = data.server!!
                titleView.text = server.name
                val strRid = DebugLog.describeType(server.type)
                serverTypeText.setText(strRid)
                // A null status leaves the status icon as the previous binding set it.
                data.status?.let { setServerStatus(it) }
                Logger2.logInfo(
                    "ServerCategoryItemView",
                    "onItemSet server:${server.name}, isRefreshing:${data.isRefreshing}, isEpgUpdating:${data.isEpgUpdating}"
                )
                // Only Server instances update the indicators; other BaseServer rows keep whatever
                // the icons showed before.
                if (server is Server) {
                    setRefreshing(data.isRefreshing)
                    setEpgUpdating(data.isEpgUpdating)
                }
            }
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Unlike bindItem, this applies the flags again without checking the server's class.
        getItem().let {
            if (it is ServerCategoryItemData) {
                setRefreshing(it.isRefreshing)
                setEpgUpdating(it.isEpgUpdating)
            }
        }
    }

    private fun setServerStatus(status: ItemStatus) {
        // HIDE removes the icon from layout. Every other status sets a drawable and shows the
        // icon; ENABLED and SCANNED share one drawable, and UNREGISTERED and TUNER_UNKNOWN share
        // another.
        statusIcon.visibility =
                when (status) {
                    ItemStatus.HIDE -> GONE
                    else -> {
                        val res =
                                when (status) {
                                    ItemStatus.ENABLED, ItemStatus.SCANNED ->
                                            R.drawable.selector_ic_check_with_white_round_border
                                    ItemStatus.DISABLED ->
                                            R.drawable.selector_ic_check_disabled_with_white_round_border
                                    ItemStatus.UNREGISTERED, ItemStatus.TUNER_UNKNOWN ->
                                            R.drawable.selector_ic_qm_with_oval_border
                                    ItemStatus.BLOCKED -> R.drawable.selector_ic_x_with_oval_border
                                    else -> throw IllegalArgumentException()
                                }
                        statusIcon.setImageDrawable(ResourcesCompat.getDrawable(statusIcon.resources, res, statusIcon.context.theme))
                        VISIBLE
                    }
                }
    }
}
