/*
 * Inflates a shared panel layout into itself and exposes its three DetailItemView rows to
 * subclasses, which fill them in their own constructors and set methods. Every view lookup is
 * lazy, so it runs on first access, after this constructor has inflated the layout.
 */
package tv.solvinia.mol3.register.server.detail

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.TextView
import tv.solvinia.mol3.real3.R

abstract class DetailItemContainerImpl : DetailItemContainer {

    private val titleViewLazy = lazy {
        findViewById<TextView>(R.id.title_detail_item_container)
    }

    private val titleView: TextView
        get() = titleViewLazy.value

    private val itemView1Lazy = lazy {
        findViewById<DetailItemView>(R.id.item_view_first)
    }

    val itemView1: DetailItemView
        get() = itemView1Lazy.value

    private val itemView2Lazy = lazy {
        findViewById<DetailItemView>(R.id.item_view_second)
    }

    val itemView2: DetailItemView
        get() = itemView2Lazy.value

    private val itemView3Lazy = lazy {
        findViewById<DetailItemView>(R.id.item_view_third)
    }

    val itemView3: DetailItemView
        get() = itemView3Lazy.value

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        // Passing this as the root attaches the inflated children directly to this container,
        // which is where the lazy lookups search.
        LayoutInflater.from(context).inflate(
            R.layout.layout_content_mgr_server_detail_item_container,
            this
        )
    }

    override fun setTitle(title: String) {
        titleView.text = title
    }

    /**
     * Puts the "-" placeholder back in all three rows, and leaves titles, icons and colours as
     * they are.
     */
    open fun resetItemViews() {
        DetailItemView.setDescText(itemView1, "-")
        DetailItemView.setDescText(itemView2, "-")
        DetailItemView.setDescText(itemView3, "-")
    }
}
