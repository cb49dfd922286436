/*
 * Focusable function tile with a background, an icon, a name label and a key icon inflated from
 * one layout. The tile listens to its own focus. Gaining focus selects the background and shows
 * the name. Losing focus deselects it and hides the name unless alwaysShowName is set.
 * setBtnEnabled turns focusability and that listener on or off together, and for a disabled tile
 * it greys the name and dims the icon.
 */
package tv.solvinia.mol3.common.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import tv.solvinia.mol3.real3.R;

public class FuncIcon extends RelativeLayout implements View.OnFocusChangeListener {
    public RelativeLayout background = null;
    public ImageView icon = null;
    public TextView nameView = null;
    public ImageView keyIcon = null;
    /**
     * When true the name stays visible after focus leaves; setAlwaysShownFuncName updates it
     * together with the label's visibility.
     */
    public boolean alwaysShowName = false;

    public FuncIcon(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public FuncIcon(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    public final void initViews(Context context) {
        LayoutInflater.from(context).inflate(R.layout.live_function_icon, this, true);
        background = (RelativeLayout) findViewById(R.id.live_func_icon_bg);
        icon = (ImageView) findViewById(R.id.live_func_icon);
        nameView = (TextView) findViewById(R.id.live_func_name);
        keyIcon = (ImageView) findViewById(R.id.live_func_key);

        // Also focusable in touch mode, so the focus listener drives the highlight in touch mode
        // as well.
        setFocusable(true);
        setFocusableInTouchMode(true);
        setOnFocusChangeListener(this);
    }

    @Override
    public final void onFocusChange(View view, boolean hasFocus) {
        if (hasFocus) {
            background.setSelected(true);
            nameView.setVisibility(View.VISIBLE);
        } else {
            background.setSelected(false);
            if (!alwaysShowName) {
                // INVISIBLE rather than GONE keeps the label's space, so the tile's layout does
                // not shift as focus moves.
                nameView.setVisibility(View.INVISIBLE);
            }
        }
    }

    public void setFuncIcon(Drawable d) {
        // A null drawable, or a null name below, leaves the current icon or text unchanged instead
        // of clearing it.
        if (d != null) {
            icon.setImageDrawable(d);
        }
    }

    public void setFuncName(String name) {
        if (name != null) {
            nameView.setText(name);
        }
    }

    public void setAlwaysShownFuncName(boolean always) {
        alwaysShowName = always;

        // Turning this off hides the name at once, even if the tile has focus; the name reappears
        // on the next focus gain.
        if (alwaysShowName) {
            nameView.setVisibility(View.VISIBLE);
        } else {
            nameView.setVisibility(View.INVISIBLE);
        }
    }

    public void setBtnEnabled(boolean enable) {
        setFocusable(enable);
        setFocusableInTouchMode(enable);
        if (enable) {
            setOnFocusChangeListener(this);
            nameView.setTextColor(getResources().getColor(R.color.white, null));
            if (icon != null) {
                icon.setAlpha(1.0f);
            }
        } else {
            // The listener is removed only after focusability is turned off, so a focus loss
            // caused by that call still reaches it and clears the highlight.
            setOnFocusChangeListener(null);
            nameView.setTextColor(getResources().getColor(R.color.disable_color, null));
            if (icon != null) {
                icon.setAlpha(0.3f);
            }
        }
    }
}
