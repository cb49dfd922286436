/*
 * Subtitle panel that keeps 15 text rows in its container. The rows are rebuilt, invisible, each
 * time the view is attached, and a handler message clears them all. The handler holds the view
 * weakly, and its pending messages are dropped on detach.
 */
package tv.solvinia.mol3.live.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.screen.Logger2;

import java.lang.ref.WeakReference;

import tv.solvinia.mol3.real3.R;

@SuppressWarnings("unused")
public class SubTitleView extends LinearLayout {
    /**
     * Each view owns its own handler; a message with what 256 clears the rows.
     */
    public ClearHandler handler = new ClearHandler(this);
    public LinearLayout subtitleContainer;
    public TextView[] subtitleViews;

    public SubTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        final LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.layout_live_subtitle, this, true);
    }

    @Override
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();

        // The rows are built on attach, not in the constructor. Rows from an earlier attach are
        // removed first, so reattaching does not stack another 15 rows.
        subtitleContainer = findViewById(R.id.layout_subtitle_view);
        Context context = getContext();
        if (subtitleViews != null) {
            for (TextView oldView : subtitleViews) {
                subtitleContainer.removeView(oldView);
            }
        }
        // The length 15 must match the loop bound below and the one in ClearHandler.
        subtitleViews = new TextView[15];

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);

        for (int i = 0; i < 15; i++) {
            // attachToRoot is false, so inflate returns the row itself, which is then appended to
            // the container by hand.
            TextView subtitleView = (TextView) inflater.inflate(R.layout.live_subtitle_item,
                    subtitleContainer, false);
            subtitleViews[i] = subtitleView;
            // Rows start INVISIBLE so they keep their place in the container while empty.
            subtitleView.setVisibility(View.INVISIBLE);
            subtitleContainer.addView(subtitleView);
        }
    }

    @Override
    public final void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The null token matches everything, so every pending message and callback is dropped and
        // no clear runs after detach.
        this.handler.removeCallbacksAndMessages(null);
    }

    public SubTitleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.layout_live_subtitle, SubTitleView.this, true);
    }

    /**
     * A static class with a weak reference keeps queued messages from holding the view alive.
     */
    public static final class ClearHandler extends Handler {
        private static final int WHAT_CLEAR = 256;

        public final WeakReference<SubTitleView> viewRef;

        public ClearHandler(SubTitleView view) {
            viewRef = new WeakReference<>(view);
        }

        @Override
        public final void handleMessage(Message msg) {
            if (msg.what == WHAT_CLEAR) {
                SubTitleView subTitle = viewRef.get();
                // getClass() throws NullPointerException if the view has already been collected.
                subTitle.getClass();
                Logger2.logInfo("SubTitleView", "clearAll ");
                for (int i = 0; i < 15; i++) {
                    // Each non-null row is emptied and hidden with INVISIBLE, the same state it
                    // starts in.
                    if (subTitle.subtitleViews[i] != null) {
                        subTitle.subtitleViews[i].setText("");
                        subTitle.subtitleViews[i].setVisibility(View.INVISIBLE);
                    }
                }
            }
        }
    }
}
