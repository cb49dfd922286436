/*
 * Holds an icon, a layout, a title view and a progress bar in final fields filled by one
 * constructor.
 */
package binding;

import android.widget.ProgressBar;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.leanback.widget.VerticalGridView;

import tv.solvinia.mol3.common.view.CommonTitleView;

public final class TitleGridBinding {
    public final AppCompatImageView icon;

    public final ConstraintLayout root;

    public final CommonTitleView titleView;

    public final ProgressBar progress;


    /**
     * root takes the third argument, constraintLayout, rather than the first, rootView, so callers
     * must pass the intended root third.
     */
    public TitleGridBinding(
            ConstraintLayout rootView,
            AppCompatImageView appCompatImageView,
            ConstraintLayout constraintLayout,
            VerticalGridView verticalGridView,
            ProgressBar progressBar,
            CommonTitleView commonTitleView) {
        this.icon = appCompatImageView;
        this.root = constraintLayout;
        this.progress = progressBar;
        this.titleView = commonTitleView;
    }
}
