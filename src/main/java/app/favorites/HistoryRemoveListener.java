/*
 * Removes a search-history keyword once its animation finishes, refreshing the history adapter
 * and, when no entries remain, moving focus to the edit text and hiding the history container.
 */
package app.favorites;

import android.animation.Animator;

import tv.solvinia.mol3.cynolio.dialog.SearchDialogEditLayout;

public final class HistoryRemoveListener implements Animator.AnimatorListener {
    public final SearchDialogEditLayout layout;
    public final String keyword;

    public HistoryRemoveListener(SearchDialogEditLayout layout, String keyword) {
        this.layout = layout;
        this.keyword = keyword;
    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        // Also runs after a cancel, since Animator calls onAnimationEnd following
        // onAnimationCancel, so the keyword is removed either way.
        this.layout.getHistoryGridView().getHistoryAdapter().items.remove(this.keyword);
        this.layout.getHistoryGridView().getHistoryAdapter().notifyDataSetChanged();
        if (this.layout.getHistoryGridView().getHistoryAdapter().items.isEmpty()) {
            // Focus moves first so it isn't left on a view inside the container being hidden (8 is
            // View.GONE).
            this.layout.getEditText().requestFocus();
            this.layout.getHistoryContainer().setVisibility(8);
        }
    }

    @Override
    public final void onAnimationStart(Animator animation) {
    }

    @Override
    public final void onAnimationCancel(Animator animation) {
    }

    @Override
    public final void onAnimationRepeat(Animator animation) {
    }
}
