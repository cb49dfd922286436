/*
 * Shows category entries in a horizontal leanback grid and reports which one is selected. Its
 * CategoryAdapter's presenter builds a CategoryItemView for each entry, and setItems hands the
 * list straight to that adapter. Selection events from the grid go through one listener installed
 * at construction. That listener forwards only changes of item to childViewHolderSelectedListener.
 * Setting a different grid listener from outside is blocked by throwing.
 */
package tv.solvinia.mol3.alarm.schedule

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.leanback.widget.OnChildViewHolderSelectedListener
import androidx.leanback.widget.Presenter
import androidx.recyclerview.widget.RecyclerView
import app.cynolio.BaseGridItemPresenter
import app.cynolio.ItemGridAdapter
import app.alarm.ui.TitledItem
import tv.solvinia.mol3.real3.R

class CategoryGridView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : CustomFocusHorizontalGrid(context, attrs, defStyleAttr) {

    interface ChildViewHolderSelectedListener {
        fun onChildViewHolderSelected(holder: RecyclerView.ViewHolder?, position: Int)
    }

    private val categoryGridAdapter = CategoryAdapter()
    var childViewHolderSelectedListener: ChildViewHolderSelectedListener? = null

    /**
     * Reads the adapter entry at the grid's selectedPosition; the cast fails if that entry is not
     * a TitledItem.
     */
    val selectedItem: TitledItem
        get() = categoryGridAdapter.getItem(this.selectedPosition) as TitledItem

    init {
        setAdapter(categoryGridAdapter)

        val horizontalSpacing = resources.getDimensionPixelSize(
            R.dimen.schedule_category_grid_horizontal_spacing,
        )
        setHorizontalSpacing(horizontalSpacing)

        // super is called here because this class's own override throws, so the internal listener
        // can only be installed from inside the class.
        super.setOnChildViewHolderSelectedListener(object : OnChildViewHolderSelectedListener() {
            var previousItem: TitledItem? = null

            override fun onChildViewHolderSelected(grid: RecyclerView?, holder: RecyclerView.ViewHolder?, position: Int, subPosition: Int) {
                // Relies on every child being a CategoryItemView built by CategoryAdapter; the
                // item is read back from the bound view rather than from the adapter.
                val item = (holder!!.itemView as CategoryItemView).item as TitledItem
                // Only report a selection when the selected item actually changes
                if (previousItem == null || previousItem != item) {
                    childViewHolderSelectedListener?.onChildViewHolderSelected(holder, position)
                    previousItem = item
                }
            }
        })
    }

    override fun getAdapter(): ItemGridAdapter = categoryGridAdapter

    fun setItems(items: ArrayList<TitledItem>) {
        categoryGridAdapter.setItems(items)
    }

    fun setOnCustomChildViewHolderSelectedListener(
        l: ChildViewHolderSelectedListener
    ) {
        this.childViewHolderSelectedListener = l
    }

    override fun setOnChildViewHolderSelectedListener(l: OnChildViewHolderSelectedListener) {
        throw IllegalAccessException("must use internal listener")
    }

    class CategoryAdapter : ItemGridAdapter() {

        override fun createPresenter(): Presenter {
            return CategoryViewFactory()
        }

        private class CategoryViewFactory : BaseGridItemPresenter() {
            override fun createView(context: Context): View {
                return CategoryItemView(context)
            }
        }
    }
}
