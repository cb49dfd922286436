/*
 * Compound menu button that wraps an ImageButton and a text label from one layout. The label is
 * visible only while the button has focus, and click listeners set on this view go to the inner
 * button.
 */
package tv.solvinia.mol3.live.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import tv.solvinia.mol3.real3.R;

@SuppressWarnings("unused")
public class LiveMenuButton extends FrameLayout {
    public final ImageButton button;
    public final TextView label;

    public LiveMenuButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    public void setOnClickListener(OnClickListener listener) {
        // The listener goes to the inner ImageButton, not to this FrameLayout.
        button.setOnClickListener(listener);
    }

    public LiveMenuButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        View view = LayoutInflater.from(getContext())
                .inflate(R.layout.new_layout_live_menu_button, this, true);
        button = view.findViewById(R.id.image_button_live_menu_button);
        label = view.findViewById(R.id.text_view_live_menu_button);
        button.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public final void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    label.setVisibility(View.VISIBLE);
                } else {
                    // INVISIBLE, unlike GONE, keeps the label's space, so the layout does not
                    // shift when focus moves.
                    label.setVisibility(View.INVISIBLE);
                }
            }
        });
    }
}
