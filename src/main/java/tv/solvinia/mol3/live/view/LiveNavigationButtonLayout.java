/*
 * Bar of three navigation buttons for channels, actions and EPG, inflated from one layout. Each
 * button gets its text and arrow icon in the constructor. Only the EPG button is kept as a field.
 * The bar asks for focus when a view with the bar's layout id becomes visible.
 */
package tv.solvinia.mol3.live.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import tv.solvinia.mol3.real3.R;

@SuppressWarnings("unused")
public class LiveNavigationButtonLayout extends FrameLayout {
    public final LiveNavigationButton epgButton;

    public LiveNavigationButtonLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LiveNavigationButtonLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.new_layout_live_navigation_button_bar, this, true);

        // The channels and actions buttons are local, so nothing can reach them after
        // construction.
        LiveNavigationButton channelsBtn = findViewById(R.id.live_navigation_button_layout_channels);
        LiveNavigationButton actionsBtn = findViewById(R.id.live_navigation_button_layout_actions);
        epgButton = findViewById(R.id.live_navigation_button_layout_epg);

        channelsBtn.setText(context.getString(R.string.channels));
        channelsBtn.setImage(R.drawable.new_ic_arrow_left);
        actionsBtn.setText(context.getString(R.string.actions));
        actionsBtn.setImage(R.drawable.new_ic_arrow_down);
        epgButton.setText(context.getString(R.string.epg));
        epgButton.setImage(R.drawable.new_ic_arrow_right);
    }

    @Override
    public final void onVisibilityChanged(View changedView, int visibility) {
        // onVisibilityChanged fires for this view and for its ancestors. The id check limits the
        // action to a VISIBLE change of the view carrying the bar layout id.
        if (visibility == View.VISIBLE && changedView.getId() ==
                R.id.live_navigation_button_bar_layout) {
            requestFocus();
        }
    }
}
