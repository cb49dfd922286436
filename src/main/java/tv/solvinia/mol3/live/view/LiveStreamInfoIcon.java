/*
 * Stream info icon that supplies two image views to the AfrView interface, a main icon and a
 * frame-rate icon. Callers can set the main icon and show or hide the whole view.
 */
package tv.solvinia.mol3.live.view;

import afr.AfrView;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import tv.solvinia.mol3.real3.R;

@SuppressWarnings("unused")
public class LiveStreamInfoIcon extends FrameLayout implements AfrView {
    public final ImageView afrIconView;
    public final ImageView afrFrameRateIconView;

    public LiveStreamInfoIcon(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LiveStreamInfoIcon(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater inflater = LayoutInflater.from(context);
        // With attachToRoot true, inflate returns this view itself, so both ids are looked up
        // among its children.
        View view = inflater.inflate(R.layout.new_layout_live_stream_info_icon, this, true);

        afrIconView = view.findViewById(R.id.live_info_stream_info_image);
        afrFrameRateIconView = view.findViewById(R.id.live_info_stream_info_frame_rate_image);
    }

    /**
     * Only the main icon is set here; the frame-rate view is left as it is.
     */
    public void setImage(int resId) {
        final Resources resources = getResources();
        Resources.Theme theme = getContext().getTheme();
        Drawable drawable = androidx.core.content.res.ResourcesCompat.getDrawable(resources, resId, theme);

        afrIconView.setImageDrawable(drawable);
    }

    @Override
    public ImageView getAfrIconView() {
        return afrIconView;
    }

    @Override
    public ImageView getAfrFrameRateIconView() {
        return afrFrameRateIconView;
    }

    /**
     * Acts only on a VISIBLE view. INVISIBLE and GONE views keep their state.
     */
    public final void hide() {
        if (getVisibility() == View.VISIBLE) {
            setVisibility(View.GONE);
        }
    }

    @Override
    public void setVisible(boolean z) {
        // true shows the view and false uses GONE, so it takes no space. Unlike hide, this also
        // turns an INVISIBLE view GONE.
        setVisibility(z ? View.VISIBLE : View.GONE);
    }
}
