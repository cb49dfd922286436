package vod.grid

import android.view.View
import android.view.ViewGroup
import androidx.leanback.widget.a1_2
import androidx.leanback.widget.l0
import dim.ViewDimmer

abstract class DimmingGridRowPresenter(private val horizontalSpacing: Int, private val rowHeight: Int,
                              private val dimOnSelect: Boolean, private val dimHeader: Boolean,
                              private val focusable: Boolean, private val verticalPaddings: Pair<Int, Int>) : l0(0, 0) {

    /**
     * Set in h; applyDimming before h throws UninitializedPropertyAccessException, and each h call
     * replaces the dimmer shared by every row.
     */
    private lateinit var dimmer: ViewDimmer

    /**
     * No spacing, dims rows and headers, focusable, and the -1 paddings keep the view's own
     * vertical padding.
     */
    constructor(rowHeight: Int) : this(0, rowHeight, dimOnSelect = true, dimHeader = true, focusable = true, Pair(-1, -1))

    init {
        a = if (dimHeader) RowHeaderPresenter() else null
        g = false
        j = false
        b = false
        i = false
    }

    fun applyDimming(view: View, dim: Boolean) {
        dimmer.setLevel(if (dim) 0f else 1f)
        dimmer.applyToView(view)
    }

    override fun h(parent: ViewGroup): a1_2.b_2 {
        dimmer = ViewDimmer.create(parent.context)
        return super.h(parent).apply {
            this as l0.e_2
            val paddingTop = verticalPaddings.first
            val paddingBottom = verticalPaddings.second
            n.setPadding(n.paddingLeft,
                if (-1 == paddingTop) {
                    n.paddingTop
                } else {
                    paddingTop
                },
                n.paddingRight,
                if (-1 == paddingBottom) {
                    n.paddingBottom
                } else {
                    paddingBottom
                }
            )
            n.run {
                setHorizontalSpacing(this@DimmingGridRowPresenter.horizontalSpacing)
                setRowHeight(rowHeight)
                isFocusable = this@DimmingGridRowPresenter.focusable
                // A non-focusable row also blocks its descendants, so nothing inside it can take
                // focus.
                descendantFocusability = if (this@DimmingGridRowPresenter.focusable) ViewGroup.FOCUS_AFTER_DESCENDANTS else ViewGroup.FOCUS_BLOCK_DESCENDANTS
                setHasFixedSize(true)
            }
        }
    }

    override fun p(holder: a1_2.b_2, selected: Boolean) {
        super.p(holder, selected)
        if (dimOnSelect) {
            applyDimming(holder.a, !selected)
            // dimHeader also decides in init whether a header presenter exists.
            if (dimHeader) {
                applyDimming(holder.c.a, !selected)
            }
        }
    }

}
