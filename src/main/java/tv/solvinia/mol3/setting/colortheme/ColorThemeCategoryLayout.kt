/*
 * Connects the color theme category grid to its row views: createAdapter supplies an adapter whose
 * presenter creates a ColorThemeCategoryItemView for each row view it is asked for, so the rows
 * take their colors and check mark from that view's bind logic.
 */
package tv.solvinia.mol3.setting.colortheme

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.leanback.widget.Presenter
import app.cynolio.BaseGridItemPresenter
import app.cynolio.BaseAdapter
import tv.solvinia.mol3.register.CategoryLayout

class ColorThemeCategoryLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : CategoryLayout(context, attrs, defStyleAttr) {

    /**
     * A new adapter is made on each call.
     */
    override fun createAdapter(): BaseAdapter {
        return ColorThemeCategoryPresenterFactory()
    }

    class ColorThemeCategoryPresenterFactory : BaseAdapter() {
        override fun createPresenter(): Presenter {
            return ColorThemeCategoryViewFactory()
        }

        class ColorThemeCategoryViewFactory : BaseGridItemPresenter() {
            override fun createView(context: Context): View {
                return ColorThemeCategoryItemView(context)
            }
        }
    }
}
