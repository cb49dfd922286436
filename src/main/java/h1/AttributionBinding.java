package h1;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import tv.solvinia.mol3.common.view.FoldButton;

/**
 * Binding of a layout with one child of note, which may be the root itself. The kind says which
 * layout filled it; the named getters give the child under the name its layout uses:
 * attribution row (12) crumbs grid, quality (13) text, row header (14) header view,
 * overview option (11) option button.
 */
public final class AttributionBinding implements ViewBinding {
    @NonNull
    public final View rootView;

    public final Object child;

    public final int kind;

    public AttributionBinding(@NonNull View rootView, Object child, int kind) {
        this.rootView = rootView;
        this.child = child;
        this.kind = kind;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    public Object getCrumbsGrid() {
        return child;
    }

    public Object getContentView() {
        return child;
    }

    public FoldButton getButtonOption() {
        return (FoldButton) child;
    }
}
