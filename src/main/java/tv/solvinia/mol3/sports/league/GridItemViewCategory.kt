/*
 * Shows a category title in a focusable item whose selected state follows the bound row.
 */
package tv.solvinia.mol3.sports.league

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.TextView
import app.sports2.AlarmItemBinder
import tv.solvinia.mol3.real3.R
import tv.solvinia.mol3.sports.SportsViewModel

class GridItemViewCategory @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), AlarmItemBinder {

    private val titleView: TextView

    init {
         val view =
            LayoutInflater.from(context).inflate(R.layout.sports_category_item, this)
        view.isFocusable = true
        titleView = view.findViewById<TextView>(R.id.category_title)
    }

    /**
     * require throws IllegalArgumentException for anything that is not a SportsViewModel.BaseRow,
     * and after it item is smart-cast. isSelected sets the selected state on this view and passes
     * it down to its children.
     */
    override fun bind(item: Any?) {
        require(item is SportsViewModel.BaseRow)
        isSelected = item.selected
        titleView.text = item.title
    }
}
