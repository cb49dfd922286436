/*
 * Row view for one history entry: it inflates its own layout into itself and, on focus, marks the
 * row selected and shows the delete area, hiding that area again when focus leaves.
 */
package tv.solvinia.mol3.cynolio.dialog

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import tv.solvinia.mol3.cynolio.BaseGridItemView
import tv.solvinia.mol3.real3.R

class HistoryItemView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : BaseGridItemView(context, attrs, defStyleAttr) {

    val textView: TextView by lazy {
        findViewById<TextView>(R.id.text_view)
    }
    val deleteContainer: View by lazy {
        findViewById<View>(R.id.container_delete)
    }

    init {
        // Children are not clipped, so content such as the delete area may draw outside the row's
        // bounds.
        clipChildren = false

        LayoutInflater.from(context).inflate(
            R.layout.layout_history_item_view,
            this,
            true
        )
    }

    override fun onItemFocusChanged(v: View, hasFocus: Boolean) {
        v.isSelected = hasFocus
        deleteContainer.visibility = if (hasFocus) VISIBLE else INVISIBLE
    }

    override fun bindItem(item: Any) {

    }
}
