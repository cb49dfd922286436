/*
 * A focusable, clickable grid cell that inflates an icon, a title and a check box, then fills the
 * icon and title from a CategoryItemData in bindItem. The check box is exposed to callers but not
 * set here.
 */
package tv.solvinia.mol3.register

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.core.content.res.ResourcesCompat
import activity.CategoryItemData
import tv.solvinia.mol3.cynolio.BaseGridItemView
import tv.solvinia.mol3.real3.R

open class CategoryItemView(
    context: Context,
    attrs: AttributeSet?,
    defStyle: Int
) : BaseGridItemView(context, attrs, defStyle) {
    
    private val iconView: ImageView
    val titleView: TextView
    val checkBox: AppCompatCheckBox
    
    init {
        isFocusable = true
        isFocusableInTouchMode = true
        isClickable = true
        background = ResourcesCompat.getDrawable(resources, R.drawable.selector_list_item_bg_with_selected, context.theme)

        // Inflating with this as root attaches the children directly, and the returned root is
        // this view.
        val root = LayoutInflater.from(context).inflate(R.layout.layout_content_manager_category_item, this)
        with(root) {
            iconView = findViewById(R.id.image_view_content_mgr_category_item)
            titleView = findViewById(R.id.text_view_content_mgr_category_item)
            checkBox = findViewById(R.id.check_box_content_mgr_check_box_category_item)
        }
    }
    
    override fun bindItem(item: Any) {
        // Unchecked cast: binding any other item type throws ClassCastException.
        val data = item as CategoryItemData
        
        // Visibility is set on every bind, so a reused view that showed an icon hides it for an
        // item without one.
        iconView.visibility = if (data.iconResId == null) View.GONE else View.VISIBLE
        data.iconResId?.let {
            iconView.setImageResource(it)
        }
        // titleResId is a string resource id, looked up again on each bind.
        titleView.text = resources.getString(data.titleResId)
    }
}
