/*
 * Draws its text twice, first as a white outline two pixels wide, then filled in the current text
 * color on top, which gives the glyphs a white border.
 */
package tv.solvinia.mol3.sports.individual

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

class OutlineTextView(context: Context, attrs: AttributeSet?, defStyle: Int) : AppCompatTextView(context, attrs, defStyle) {

    constructor(context: Context, attrs: AttributeSet?) : this(
        context,
        attrs,
        0
    )

    /**
     * super.onDraw is never called, so only these two passes paint the text, at paddingLeft plus
     * one pixel and on the baseline. Both names refer to the view's own paint, so the fill pass
     * replaces the style and color set for the stroke.
     */
    override fun onDraw(canvas: Canvas?) {
        if (canvas == null) return;
        // 테두리 설정
        val strokePaint = paint
        strokePaint.style = Paint.Style.STROKE
        strokePaint.strokeWidth = 2f
        strokePaint.color = Color.WHITE
        canvas.drawText(text.toString(), paddingLeft.toFloat() + 1, baseline.toFloat(), strokePaint)

        // 채우기 설정
        val fillPaint = paint
        fillPaint.style = Paint.Style.FILL
        fillPaint.color = currentTextColor
        canvas.drawText(text.toString(), paddingLeft.toFloat() + 1, baseline.toFloat(), fillPaint)
    }
}
