/*
 * Draws its text twice to give it an outline: first as a black stroke 5 pixels wide, then filled
 * on top in the view's own colours. It also clears its text whenever the view itself becomes
 * invisible or gone.
 */
package tv.solvinia.mol3.common.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

public class OutlineTextView extends TextView {
    public OutlineTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public OutlineTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public final void onDraw(Canvas canvas) {

        // The colour list is saved before the black pass so the second pass can restore it,
        // including any state-dependent colours.
        ColorStateList textColor = getTextColors();
        setTextColor(Color.BLACK);
        getPaint().setStrokeWidth(5);
        getPaint().setStyle(Paint.Style.STROKE);
        super.onDraw(canvas);

        setTextColor(textColor);
        // Resetting the stroke width and fill style leaves the paint in its normal state for
        // measuring and for the next frame.
        getPaint().setStrokeWidth(0);
        getPaint().setStyle(Paint.Style.FILL);
        super.onDraw(canvas);

    }

    @Override
    public final void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Only changes to this view's own visibility count; when an ancestor is hidden,
        // changedView is that ancestor and the text is kept.
        if (changedView != null && changedView.equals(this) && (visibility == View.INVISIBLE || visibility == View.GONE)) {
            setText(null);
        }
    }
}
