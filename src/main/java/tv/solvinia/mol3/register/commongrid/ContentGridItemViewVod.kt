/*
 * Grid cell for a VOD stream that shows its poster and name. The constructor inflates the layout
 * into this view, makes it focusable with a selection background and keeps the logo and title
 * views for bindItem.
 */
package tv.solvinia.mol3.register.commongrid

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.TextView
import app.tasks.ResourceCompat
import app.util4.AppUtils
import app.util4.IconInfo
import contentgrid.DashboardContentHostFragment
import tv.solvinia.mol3.cynolio.BaseGridItemView
import tv.solvinia.mol3.real3.R
import tv.solvinia.stream.model.Stream

class ContentGridItemViewVod : BaseGridItemView, DashboardContentHostFragment {

    private val logoImage: ImageView
    private val titleText: TextView

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        val v = LayoutInflater.from(context).inflate(R.layout.layout_conent_manager_group_setup_vod_item, this)
        v.isFocusable = true
        v.isFocusableInTouchMode = true
        v.background = ResourceCompat.getDrawable(v.resources, R.drawable.selector_list_item_bg_with_selected, context.theme)

        logoImage = v.findViewById(R.id.image_logo_group_setup_vod_item)
        titleText = v.findViewById(R.id.title_group_setup_vod_item)

        val descText = v.findViewById<TextView>(R.id.desc_group_setup_vod_item)
    }

    override fun bindItem(item: Any) {
        // Items that are not a Stream are ignored, so the cell keeps whatever was bound to it
        // before.
        if (item is Stream) {
            // item.content?.poster is null when the stream has no content; the cover_vod drawable
            // is passed as IconInfo alongside the URL.
            AppUtils.loadImage(
                imageView = logoImage,
                url = item.content?.poster, iconInfo = IconInfo(
                    resId = R.drawable.cover_vod
                )
            )
            titleText.text = item.streamName
        }
    }
}
