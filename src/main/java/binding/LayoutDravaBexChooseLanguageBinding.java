/*
 * Wraps the language choice layout, whose root is a FlexibleVerticalGridView, in a binding.
 * inflate inflates the layout and hands its root to bind, which casts it and stores it as both
 * root and grid. No child is looked up, so bind never fails on a missing id; it fails only with
 * ClassCastException when the root is another kind of view.
 */
package binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import tv.solvinia.mol3.real3.R;
import tv.solvinia.mol3.vod.core.FlexibleVerticalGridView;

/**
 * View binding of layout/layout_online_subtitle_choose_language.xml, whose root is the grid
 * itself: {@link #secondGrid} is the same view as the root.
 */
public final class LayoutDravaBexChooseLanguageBinding implements ViewBinding {
    @NonNull
    private final FlexibleVerticalGridView rootView;

    @NonNull
    public final FlexibleVerticalGridView secondGrid;

    public LayoutDravaBexChooseLanguageBinding(@NonNull FlexibleVerticalGridView rootView,
            @NonNull FlexibleVerticalGridView secondGrid) {
        this.rootView = rootView;
        this.secondGrid = secondGrid;
    }

    @Override
    @NonNull
    public FlexibleVerticalGridView getRoot() {
        return rootView;
    }

    @NonNull
    public static LayoutDravaBexChooseLanguageBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflates unattached so the parent only gives layout params, then adds the root by hand.
        // attachToParent true with a null parent throws at addView.
        View root = inflater.inflate(R.layout.layout_online_subtitle_choose_language, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static LayoutDravaBexChooseLanguageBinding bind(@NonNull View rootView) {
        FlexibleVerticalGridView grid = (FlexibleVerticalGridView) rootView;
        return new LayoutDravaBexChooseLanguageBinding(grid, grid);
    }
}
