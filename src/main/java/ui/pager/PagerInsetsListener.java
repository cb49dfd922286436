/*
 * Window-insets listener for a ViewPager. The pager applies the insets first, then the same insets
 * go to every child, and for each side the smallest inset any child left unhandled is reported
 * back.
 */
package ui.pager;

import android.graphics.Rect;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import androidx.core.view.ViewCompat;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;

import androidx.core.graphics.Insets;

public final class PagerInsetsListener implements OnApplyWindowInsetsListener {
    public final ViewPager pager;
    public final Rect insetsRect;

    public PagerInsetsListener(ViewPager pager) {
        this.pager = pager;
        this.insetsRect = new Rect();
    }

    @Override
    public WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat updates) {
        updates = ViewCompat.onApplyWindowInsets(view, updates);

        // Insets the pager itself consumed are not passed on to children.
        if (updates.isConsumed()) {
            return updates;
        }

        // Starts from the full insets, so taking the minimum can only shrink each side. With no
        // children the values come back unchanged.
        Rect rect = this.insetsRect;
        rect.left = updates.getSystemWindowInsetLeft();
        rect.top = updates.getSystemWindowInsetTop();
        rect.right = updates.getSystemWindowInsetRight();
        rect.bottom = updates.getSystemWindowInsetBottom();

        ViewPager pager = this.pager;
        for (int i = 0, childCount = pager.getChildCount(); i < childCount; i++) {
            // Every child receives the pager's insets, not what the previous child left, so one
            // child consuming an inset does not hide it from its siblings.
            WindowInsetsCompat unhandedUpdates = ViewCompat.dispatchApplyWindowInsets(pager.getChildAt(i), updates);
            // Example: top inset 48, one child returns 0 and another returns 48, so the reported
            // top is 0.
            rect.left = Math.min(unhandedUpdates.getSystemWindowInsetLeft(), rect.left);
            rect.top = Math.min(unhandedUpdates.getSystemWindowInsetTop(), rect.top);
            rect.right = Math.min(unhandedUpdates.getSystemWindowInsetRight(), rect.right);
            rect.bottom = Math.min(unhandedUpdates.getSystemWindowInsetBottom(), rect.bottom);
        }

        Rect unhandedInsets = rect;

        // Copying from updates keeps the other inset types and changes only the system window
        // insets.
        WindowInsetsCompat.Builder builder = new WindowInsetsCompat.Builder(updates);
        builder.setSystemWindowInsets(Insets.of(unhandedInsets.left, unhandedInsets.top, unhandedInsets.right, unhandedInsets.bottom));
        return builder.build();
    }
}
