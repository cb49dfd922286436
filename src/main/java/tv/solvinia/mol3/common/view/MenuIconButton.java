/*
 * Focusable menu button made of an image button, a label and a disabled overlay inflated from one
 * layout. The outer view owns focus: its focus listener shows the label only while focused, then
 * forwards the change to an optional external listener. setEnabled shows the overlay when
 * disabled. A title and an icon can come from XML attributes at construction.
 */
package tv.solvinia.mol3.common.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;


import tv.solvinia.mol3.real3.R;

public class MenuIconButton extends RelativeLayout {
    public ImageButton iconButton;
    public TextView textView;
    public RelativeLayout disabledBackground;

    /**
     * Set through setExternalFocusListener; the internal focus listener calls it after updating
     * the label, so callers get focus changes without replacing that listener.
     */
    public OnFocusChangeListener externalFocusListener;

    public MenuIconButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context, attrs);
    }

    public MenuIconButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context, attrs);
    }

    public final void initViews(Context context, AttributeSet attrs) {
        setFocusable(true);
        setFocusableInTouchMode(true);
        // focusListener is a field declared below; field initializers run before this method is
        // reached from the constructor, so it is already non-null here.
        setOnFocusChangeListener(focusListener);
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // Inflated without attaching so the children can be set up first; addView at the end adds
        // the view to this layout.
        View v = inflater.inflate(R.layout.menu_icon_button, this, false);

        iconButton = (ImageButton) v.findViewById(R.id.image_button_menu_icon_button);
        disabledBackground = (RelativeLayout) v.findViewById(R.id.disable_menu_bg);
        textView = (TextView) v.findViewById(R.id.menu_text);
        // Starts empty, so a button with no title attribute shows no label text.
        textView.setText("");

        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs,
                    R.styleable.MenuIconButton);

            // The styleable indices are used as numbers: index 1 is read as the title string and
            // index 0 as the icon drawable.
            String title = typedArray.getString(1);
            Drawable icon = typedArray.getDrawable(0);

            // Set the view properties
            if (title != null) {
                setText(title);
            }
            if (icon != null) {
                setIcon(icon);
            }

            // Recycling returns the typed array to the system, so it must come after the last read
            // from it.
            typedArray.recycle();
        }

        addView(v);
    }

    @Override
    public void setOnClickListener(OnClickListener listener) {
        // The caller's listener is registered on this outer view, not on the inner image button,
        // which gets only the logging handler.
        iconButton.setOnClickListener(new IconClickListener());
        super.setOnClickListener(listener);
    }

    @Override
    public void setEnabled(boolean enable) {
        if (enable) {
            disabledBackground.setVisibility(View.GONE);
        } else {
            disabledBackground.setVisibility(View.VISIBLE);
        }
        super.setEnabled(enable);
    }

    public void setText(String text) {
        textView.setText(text);
    }

    public void setIcon(int resId) {
        iconButton.setImageResource(resId);
    }

    public void setIcon(Drawable resId) {
        iconButton.setImageDrawable(resId);
    }

    public void setTextSize(int dimension) {
        // The size is taken as raw pixels, so a value from getDimensionPixelSize fits as is, while
        // an sp number would be read as pixels.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, dimension);
    }

    public void setTextColor(int color) {
        textView.setTextColor(color);
    }

    public void setExternalFocusListener(OnFocusChangeListener listener) {
        externalFocusListener = listener;
    }

    public final OnFocusChangeListener focusListener = new OnFocusChangeListener() {
        @Override
        public final void onFocusChange(View view, boolean b) {
            if (b) {
                // GONE removes the label from layout while unfocused, so the button's measured
                // size can change as focus moves.
                textView.setVisibility(View.VISIBLE);
            } else {
                textView.setVisibility(View.GONE);
            }

            if (externalFocusListener != null) {
                externalFocusListener.onFocusChange(view, b);
            }
        }
    };
}
