/*
 * Compound button whose layout, icon and label come from an inflated layout attached directly to
 * this view. The constructor makes it focusable, also in touch mode, and clickable, and gives it a
 * selector background, so the whole button reacts to focus and press state. setImage and setText
 * fill the inner views.
 */
package tv.solvinia.mol3.cynolio;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.tasks.ResourceCompat;

import tv.solvinia.mol3.real3.R;

public class CynoLioButton extends RelativeLayout {
    public final RelativeLayout layout;
    public final ImageView image;
    public final TextView text;

    public CynoLioButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CynoLioButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        // attachToRoot is true, so the inflated children become children of this button and the
        // lookups below find them.
        final View contentView = layoutInflater.inflate(R.layout.layout_favorite_editor_button, this, true);

        setFocusable(true);
        setFocusableInTouchMode(true);
        setClickable(true);
        setBackground(ResourceCompat.IconUtils.getDrawable(getResources(), R.drawable.selector_common_button_bg, getContext().getTheme()));

        layout = contentView.findViewById(R.id.favorite_editor_button_layout);
        image = contentView.findViewById(R.id.favorite_editor_button_image);
        text = contentView.findViewById(R.id.favorite_editor_button_text);
    }

    public RelativeLayout getLayout() {
        return layout;
    }

    public void setImage(Drawable drawable) {
        // Visibility is set on every call, so the icon shows whatever visibility the layout gave
        // it.
        image.setVisibility(VISIBLE);
        image.setImageDrawable(drawable);
    }

    public void setText(String content) {
        text.setText(content);
    }
}
