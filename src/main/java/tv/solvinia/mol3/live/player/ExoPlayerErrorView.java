/*
 * An error panel with an icon, a progress spinner, a title and a description. Making it VISIBLE
 * resets it to an empty spinner state. showError then fills the texts and swaps the spinner for
 * the icon when no progress is wanted, so the visibility change must come before showError or it
 * wipes the texts. setUiSize picks one of three dimension sets for the text, the indicator and the
 * padding.
 */
package tv.solvinia.mol3.live.player;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import tv.solvinia.mol3.real3.R;

public class ExoPlayerErrorView extends FrameLayout {
    public ImageView iconView;
    public ProgressBar progressBar;
    public TextView titleView;
    public TextView descView;

    public ExoPlayerErrorView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ExoPlayerErrorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.layout_exo_player_view_error, this, true);

        iconView = view.findViewById(R.id.image_exo_player_view_error);
        progressBar = view.findViewById(R.id.progress_exo_player_view_error);
        titleView = view.findViewById(R.id.title_exo_player_view_error);
        descView = view.findViewById(R.id.desc_exo_player_view_error);
    }

    public final void showError(String title, String desc, boolean showProgress) {
        titleView.setText(title);
        descView.setText(desc);
        // With showProgress true the spinner and icon are left as they are, which after a VISIBLE
        // reset means the spinner shows.
        if (!showProgress) {
            progressBar.setVisibility(GONE);
            iconView.setVisibility(VISIBLE);
        }
    }

    @Override
    public void setVisibility(int visibility) {
        // Every switch to VISIBLE, even when the panel is already visible, restores the spinner
        // and clears both texts before the panel is shown.
        if (visibility == VISIBLE) {
            progressBar.setVisibility(VISIBLE);
            iconView.setVisibility(GONE);
            titleView.setText("");
            descView.setText("");
        }
        super.setVisibility(visibility);
    }

    public String getTitle() {
        return titleView.getText().toString();
    }

    public String getDesc() {
        return descView.getText().toString();
    }

    public void setUiSize(int size) {
        int layoutPadding;
        int textSize;
        int progressSize;
        // Size 1 is medium and 2 is small; 0 and any unknown value use the default dimensions.
        switch (size) {
            case 1:
                textSize = R.dimen.live_exo_error_text_size_medium;
                progressSize = R.dimen.live_exo_error_progress_size_medium;
                break;
            case 2:
                textSize = R.dimen.live_exo_error_text_size_small;
                progressSize = R.dimen.live_exo_error_progress_size_small;
                break;
            case 0:
            default:
                textSize = R.dimen.live_exo_error_text_size;
                progressSize = R.dimen.live_exo_error_progress_size;
                break;
        }

        setErrorMessageSize(getResources().getDimensionPixelSize(textSize));
        // The progress dimension becomes the side of both the square spinner and the icon, and a
        // third of it becomes the top padding of the title and description. A 48 px size gives 16
        // px padding, and integer division drops any remainder.
        layoutPadding = getResources().getDimensionPixelSize(progressSize);
        ViewGroup.LayoutParams layoutParams = progressBar.getLayoutParams();
        layoutParams.width = layoutPadding;
        layoutParams.height = layoutPadding;
        progressBar.setLayoutParams(layoutParams);
        layoutParams = iconView.getLayoutParams();
        layoutParams.width = layoutPadding;
        layoutParams.height = layoutPadding;
        iconView.setLayoutParams(layoutParams);
        int paddingTop = layoutPadding / 3;
        titleView.setPadding(0, paddingTop, 0, 0);
        descView.setPadding(0, paddingTop, 0, 0);
    }

    private void setErrorMessageSize(int px) {
        // Sizes are applied in raw pixels because the dimension was already resolved with
        // getDimensionPixelSize.
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, px);
        descView.setTextSize(TypedValue.COMPLEX_UNIT_PX, px);
    }
}
