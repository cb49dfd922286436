/*
 * Base view for one cell of the guide grid. It shows an entry's name, a placeholder text or a
 * loading spinner, along with a record icon and a watchlist icon. Callers construct a subclass and
 * then call bind. bind inflates the item layout into the view, positions and sizes it on the time
 * scale through TimelineLayout.LayoutFactory, and stores the bound times and entry that toString
 * reports.
 */
package tv.solvinia.mol3.live.gridepg

import alarm.EpgLayoutConfig
import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import tv.solvinia.mol3.live.epg.Epg
import tv.solvinia.mol3.real3.R

abstract class EpgGridItemView : RelativeLayout {
    var epg: Epg? = null
    var startTimeMs: Long = 0
    var endTimeMs: Long = 0

    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null, style: Int = DEFAULT_STYLE) : super(context, attrs, style)

    companion object {
        const val DEFAULT_STYLE = 0

        // Binds a null entry with the no_information text, so the name label is filled and the
        // spinner is left as the layout defines it; both icons are hidden.
        fun createNoInfo(context: Context, startTime:Long,  endTime: Long, baseTime:Long): EpgGridItemViewNoInfo {
            val epgGridItemView = EpgGridItemViewNoInfo(context)
            epgGridItemView.bind(context, null, startTime, endTime, baseTime, context.getString(R.string.no_information), false, false)
            return epgGridItemView
        }
    }

    /**
     * startTime and endTime are clipped against baseTime by createLayoutParams. The name text
     * comes from epg first and then from defaultName; only when both are null is the spinner made
     * visible.
     */
    fun bind(context: Context, epg:Epg?, startTime: Long, endTime:Long, baseTime: Long, defaultName:String? = null, isRecordRunning:Boolean, isWatchlistItem:Boolean) {
        startTimeMs =  startTime
        endTimeMs =  endTime
        this.epg = epg

        // Using this as the inflate root attaches the layout's views to this view, so the lookups
        // below and setWatchlistVisible find them among its children.
        val itemLayout = LayoutInflater.from(context).inflate(R.layout.epg_grid_item_layout, this)
        layoutParams = TimelineLayout.LayoutFactory.createLayoutParams(baseTime, startTime, endTime)
        val margin = EpgLayoutConfig.instance.sixMargin
        setPadding(margin, 0, margin, 0)
        gravity = Gravity.START or Gravity.CENTER_VERTICAL
        setBackgroundResource(R.drawable.selector_epg_grid_item_bg)

        val catchupImageView = itemLayout.findViewById<ImageView>(R.id.image_view_epg_grid_item_layout_catchup)
        catchupImageView.visibility = if (isRecordRunning) View.VISIBLE else View.GONE
        // Must follow the inflate above, since the icon is looked up among this view's children.
        setWatchlistVisible(isWatchlistItem)

        val itemNameTextView = itemLayout.findViewById<TextView>(R.id.text_view_epg_grid_item_layout_item_name)

        if (null != epg)  //데이터가 있는 경우
        {
            itemNameTextView.text = epg.name
        }
        else if (null != defaultName) //즉시 표시할 텍스트가 있는경우(현재는 No Information)
        {
            itemNameTextView.text = defaultName
        }
        else    //데이터가 없는 경우
        {
            //로딩 데이터 표시
            val loadingProgressBar = itemLayout.findViewById<View>(R.id.progress_bar_epg_grid_item_layout_loading)
            loadingProgressBar.visibility = View.VISIBLE
        }
    }

    override fun toString() : String
    {
        return "EpgGridItemView[mStartTime:${startTimeMs}mEndTime:${endTimeMs}, ${epg}]"
    }

    /**
     * Can be called again after bind to toggle the icon without rebinding.
     */
    fun setWatchlistVisible(isWatchlistItem: Boolean) {
        val watchlistImageView = findViewById<ImageView>(R.id.image_view_epg_grid_item_layout_watchlist)
        watchlistImageView.visibility = if (isWatchlistItem) View.VISIBLE else View.GONE
    }
}
