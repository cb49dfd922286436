/*
 * Row variant that inflates the rectangle layout into itself in its constructor. That layout
 * supplies the icon, title and description ids the base class looks up.
 */
package tv.solvinia.mol3.register.server.detail

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import tv.solvinia.mol3.real3.R

class DetailItemViewRectangle : DetailItemView {
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        LayoutInflater.from(context).inflate(
            R.layout.layout_content_mgr_server_detail_item_rectangle,
            this
        )
    }
}
