/*
 * Draws a translucent dark overlay across the whole view and cuts a rounded transparent hole over
 * a chosen pivot view. setPivotView records the target's size and its on-screen position into the
 * pivot fields, and onDraw reads those fields to fill the dim and then clear the hole.
 * setPivotView does not invalidate, so the hole moves only on the next draw.
 */
package tv.solvinia.mol3.sports

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import tv.solvinia.mol3.real3.R

class CustomDimView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet?,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    private val dimPaint = Paint().apply {
        color = resources.getColor(R.color.black_alpha_80, null)
    }

    private val clearPaint = Paint().apply {
        xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR)
    }

    private val pivotRect = RectF()
    var pivotWidth = 0
    var pivotHeight = 0
    var pivotViewX = 0
    var pivotViewY = 0

    init {
        // A software layer gives this view its own offscreen buffer, so the CLEAR paint erases
        // only the dim drawn here and the views beneath show through the hole.
        setLayerType(LAYER_TYPE_SOFTWARE, null)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        canvas.drawRect(0f, 0f, width.toFloat(), height.toFloat(), dimPaint)
        // With pivotViewX 40, pivotViewY 100, width 200 and height 50, the hole spans x 40 to 240
        // and y 100 to 150 minus DIM_OFFSET_Y.
        pivotRect.set(
            pivotViewX.toFloat(),
            pivotViewY.toFloat(),
            (pivotViewX + pivotWidth).toFloat(),
            (pivotViewY + pivotHeight - DIM_OFFSET_Y).toFloat()
        )
        // CLEAR sets the pixels inside the rounded rectangle to fully transparent, with corner
        // radius DIM_RADIUS.
        canvas.drawRoundRect(pivotRect, DIM_RADIUS, DIM_RADIUS, clearPaint)
    }

    fun setPivotView(view: View) {
        val location = IntArray(2)
        view.getLocationOnScreen(location)

        pivotWidth = view.width
        pivotHeight = view.height
        pivotViewX = location[0]
        pivotViewY = location[1]
    }

    companion object {
        const val DIM_RADIUS = 13f
        const val DIM_OFFSET_Y = 0f
    }
}
