/*
 * Panel holding the live server and group columns, a guide area, a divider line and a provider
 * label, inflated in init and kept invisible until shown. showLists must run before moveSubViews.
 * It shifts the anchor view left by moveDistance and records the subviews, which moveSubViews
 * later slides between 0 and moveDistance.
 */
package tv.solvinia.mol3.live.view

import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import app.live2.AnimatorUpdateHandler
import tv.solvinia.mol3.live.adapter.LiveVerticalGridView
import tv.solvinia.mol3.real3.R
import app.sports.matches.SportsUtils

class ServerGroupListLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = DEFAULT_STATE) :
    FrameLayout(context, attrs, defStyle) {
    companion object {
        const val DEFAULT_STATE = 0
    }

    lateinit var anchorView: View
    lateinit var subViewsToMoveFromZeroX:Array<out View>
    var moveAnimator: ValueAnimator? = null
    /**
     * Sum of the server and group frame widths as a Float, for example 120 px plus 300 px gives
     * 420f. It is both the anchor's negative offset and the subviews' shown offset.
     */
    val moveDistance = resources.getDimensionPixelSize(R.dimen.live_server_list_frame_width) +
            resources.getDimensionPixelSize(R.dimen.live_group_list_frame_width).toFloat()


    private val serverList:LiveVerticalGridView
    private val groupList:LiveVerticalGridView

    /** The server column (serverList). */
    val serverListView: LiveVerticalGridView
        @JvmName("serverListViewValue") get() = serverList

    /** The group column (groupList). */
    val groupListView: LiveVerticalGridView
        @JvmName("groupListViewValue") get() = groupList
    private val guideContainer:View
    private val groupLine:View
    private val serverNameText:TextView

    val liveCallback:AnimatorUpdateHandler = AnimatorUpdateHandler(this, 3)

    init {

        val v = LayoutInflater.from(context).inflate(R.layout.layout_live_server_group_list, this)
        serverList = v.findViewById(R.id.vertical_grid_live_server_group_list_server)
        groupList = v.findViewById(R.id.vertical_grid_live_server_group_list_group)
        guideContainer = v.findViewById(R.id.container_live_server_group_list_guide)
        groupLine = v.findViewById(R.id.line_live_server_group_list_group)
        serverNameText = v.findViewById(R.id.text_live_server_group_list_group_server_name)

        serverList.setLoop(false)
        serverList.setItemSpacing(resources.getDimensionPixelSize(R.dimen.live_server_list_item_spacing))
        serverList.itemAnimator = null

        // The group column pages 9 items at a time, and the server column does not loop and has no
        // item animator.
        groupList.setItemCountPerPage(9)

        visibility = View.INVISIBLE
    }


    fun showLists(
        anchorView: View, guideVisible: Boolean, groupCountVisible: Boolean,
        wantedLayer: Boolean, vararg subviews: View
    ) {
        anchorView.translationX = -moveDistance.toFloat()
        this.anchorView = anchorView
        guideContainer.visibility = if (guideVisible) View.VISIBLE else View.INVISIBLE
        groupLine.visibility = if (groupCountVisible) View.VISIBLE else View.INVISIBLE
        // The background is set only when wantedLayer is true and is never cleared here.
        if (wantedLayer) {
            setBackgroundColor(resources.getColor(R.color.live_server_group_list_bg, null))
        }
        // moveSubViews reads this lateinit field, so calling it before showLists throws.
        subViewsToMoveFromZeroX = subviews
    }

    fun moveSubViews(show: Boolean, animation: Boolean) {
        // Any running animation is cancelled first so an earlier slide cannot finish over the new
        // target, and an animated move takes 200 ms.
        for (v in subViewsToMoveFromZeroX) {
            val target = v.animate()
            target.cancel()

            val x = if (show) moveDistance else 0.toFloat()
            if (animation) {
                target.translationX(x)
                    .setDuration(200).start()
            } else {
                v.translationX = x
            }
        }
    }

    fun getGroupListView(): LiveVerticalGridView {
        return groupList
    }

    fun getServerListView(): LiveVerticalGridView {
        return serverList
    }

    fun setServerName(name: String) {
        val providerPrefix = context.getString(R.string.provider)
        val labelText = SportsUtils.formatLabel(providerPrefix, name)
        serverNameText.text = labelText
    }
}
