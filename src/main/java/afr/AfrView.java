package afr;

import android.widget.ImageView;

/**
 * The view that shows the auto-frame-rate state: an icon for the state and one for the rate.
 */
public interface AfrView {
    ImageView getAfrIconView();

    ImageView getAfrFrameRateIconView();

    void setVisible(boolean visible);
}
