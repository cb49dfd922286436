/*
 * A LinearLayoutCompat that spaces its children with margins and draws its own dividers. Each
 * onDraw pass sets dividerMargin on the sides of every visible child that face a divider, writes
 * the layout params back, and paints dividerDrawable vertically centred in the gap before each
 * child after the first, mirrored for right-to-left layouts. setDividerDrawable replaces a null
 * drawable with R.drawable.shape_divider.
 */
package tv.solvinia.mol3.vod.ui.core

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.appcompat.widget.ViewUtils

import androidx.core.content.res.ResourcesCompat
import tv.solvinia.mol3.real3.R

@SuppressLint("RestrictedApi")
class DividerSupportLayout(context: Context, attributeSet: AttributeSet) :
    LinearLayoutCompat(context, attributeSet) {

    /**
     * Read from index 0 of R.styleable.DividerSupportLayout; 0 px when the attribute is unset.
     */
    val dividerMargin: Int

    init {
        dividerMargin = context.obtainStyledAttributes(
            attributeSet,
            R.styleable.DividerSupportLayout
        ).run {
            val margin = getDimensionPixelSize(0, 0)
            // The typed array is recycled inside run before the margin is returned, so it is never
            // used after recycling.
            recycle()
            margin
        }
    }

    override fun onDraw(canvas: Canvas) {
        val isRtl = ViewUtils.isLayoutRtl(this)
        val childCount = childCount
        for (i in 0 until childCount) {
            // getChildAt can return null, and such slots are skipped like GONE children.
            val childAt = getChildAt(i) ?: continue
            if (childAt.visibility == View.GONE) {
                continue
            }

            val divider = childAt.layoutParams as LayoutParams
            // every child except the first gets a divider drawn before it
            val drawDivider: Boolean = when (i) {
                // The when branches are tested in order, so a single child matches 0 here and gets
                // no divider.
                0 -> {
                    divider.rightMargin = dividerMargin
                    false
                }

                // The last child gets its divider-side margin without checking
                // hasDividerBeforeChildAt, unlike the middle children.
                childCount - 1 -> {
                    divider.leftMargin = dividerMargin
                    true
                }

                else -> {
                    // hasDividerBeforeChildAt follows the layout's showDividers setting, so middle
                    // children only get margins when a divider is configured before them.
                    if (hasDividerBeforeChildAt(i)) {
                        divider.leftMargin = dividerMargin
                        divider.rightMargin = dividerMargin
                    }
                    true
                }
            }

            // Assigning layoutParams requests a new layout, so margins changed during this draw
            // apply on the next layout pass.
            childAt.layoutParams = divider

            if (drawDivider) {
                // For example, in a left-to-right layout with child.left 200, leftMargin 16 and
                // dividerWidth 2, dividerLeft is 182 and the divider covers 182 to 184.
                val dividerLeft = if (isRtl) {
                    childAt.right + divider.rightMargin
                } else {
                    childAt.left - divider.leftMargin - this.dividerWidth
                }
                // For example, with height 100 and an intrinsic height of 40, the divider spans 30
                // to 70.
                val dividerTop = height / 2 - dividerDrawable.intrinsicHeight / 2
                val dividerBottom = height / 2 + dividerDrawable.intrinsicHeight / 2

                dividerDrawable.bounds = Rect(
                    dividerLeft,
                    dividerTop,
                    dividerLeft + this.dividerWidth,
                    dividerBottom
                )
                dividerDrawable.draw(canvas)
            }
        }
    }

    override fun setDividerDrawable(dividerDrawable: Drawable?) {
        super.setDividerDrawable(
            dividerDrawable ?: ResourcesCompat.getDrawable(
                resources,
                R.drawable.shape_divider,
                context.theme
            )
        )
    }
}
