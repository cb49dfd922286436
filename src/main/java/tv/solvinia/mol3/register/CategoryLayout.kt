/*
 * Inflates a title bar and a vertical grid, installs the adapter from createAdapter into the grid
 * during init, routes the grid's focus searches through a CallbackDispatcher, and requests focus.
 * The adapter property reads back whatever adapter the grid currently holds.
 */
package tv.solvinia.mol3.register

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.leanback.widget.Presenter
import app.cynolio.BaseAdapter
import app.cynolio.BaseGridItemPresenter
import app.focus.CallbackDispatcher
import tv.solvinia.mol3.cynolio.BaseVerticalGridView
import tv.solvinia.mol3.real3.R

open class CategoryLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : FrameLayout(context, attrs, defStyle) {

    companion object {
        const val DEFAULT_VALUE = 0
    }

    val titleLayout: ContentCategoryTitleLayout
    val gridView: BaseVerticalGridView

    /**
     * Called from init, so an override runs before the subclass's own properties are initialized
     * and must not rely on them.
     */
    open fun createAdapter(): BaseAdapter {
        return CategoryAdapter()
    }

    /**
     * Adapter whose presenter builds a CategoryItemView for each grid cell.
     */
    class CategoryAdapter : BaseAdapter() {
        override fun createPresenter(): Presenter {
            return CategoryItemFactory()
        }

        class CategoryItemFactory : BaseGridItemPresenter() {
            override fun createView(context: Context): View {
                return CategoryItemView(context, null, 0)
            }
        }
    }

    /**
     * Throws if the grid's adapter is null or is not a BaseAdapter.
     */
    val adapter: BaseAdapter
        get() = gridView.adapter as BaseAdapter

    init {
        val root = LayoutInflater.from(context).inflate(R.layout.layout_conent_mgr_main_category, this)
        with(root) {
            titleLayout = findViewById(R.id.title_view_content_mgr_main_category_category_layout)
            gridView = findViewById(R.id.grid_view_content_mgr_main_category_category_layout)
        }

        with(gridView) {
            this.adapter = createAdapter()
            setOnFocusSearchListener(CallbackDispatcher(this@CategoryLayout, 0))
            // Focus is requested at the end of construction, after the adapter is set.
            requestFocus()
        }
    }

    /**
     * Back clicks come from the title layout's button.
     */
    fun setBackKeyListener(l: View.OnClickListener) {
        titleLayout.setOnButtonClickListener(l)
    }
}
