/*
 * Navigation button made of a title and an icon. Both are inflated from the layout that
 * getLayoutId returns, which subclasses can override to swap the layout while keeping the same
 * view ids.
 */
package tv.solvinia.mol3.live.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import tv.solvinia.mol3.real3.R;

@SuppressWarnings("unused")
public class LiveNavigationButton extends RelativeLayout {
    public final TextView titleView;
    public final ImageView iconView;

    public LiveNavigationButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LiveNavigationButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        LayoutInflater inflater = LayoutInflater.from(context);
        // getLayoutId is called from the constructor, so an override runs before a subclass's own
        // fields are set and must not depend on them.
        inflater.inflate(getLayoutId(), this, true);

        // Any layout returned by getLayoutId must contain these two ids, or the fields are null.
        titleView = findViewById(R.id.live_navigation_button_text_view);
        iconView = findViewById(R.id.live_navigation_button_image_view);
    }

    public int getLayoutId() {
        return R.layout.new_layout_live_navigation_button;
    }

    public void setImage(int resId) {
        final Resources res = getResources();
        Resources.Theme theme = getContext().getTheme();
        // ResourcesCompat resolves the drawable against the context theme. A missing id throws
        // Resources.NotFoundException.
        Drawable drawable = androidx.core.content.res.ResourcesCompat.getDrawable(res, resId, theme);

        iconView.setImageDrawable(drawable);
    }

    public void setText(String text) {
        titleView.setText(text);
    }
}
