/*
 * Removes a selected language after its slide-out animation. When the animation ends, it reads the
 * language from the animated view, drops it from the dialog's selection and from the edit layout,
 * and unchecks it in the grid; the other callbacks do nothing.
 */
package app.dialog2;

import android.animation.Animator;

import app.cynolio.channels.DeleteChannelItemView;
import app.language2.LanguageItem;

public final class RemoveAnimatorListener implements Animator.AnimatorListener {
    public final SelectLanguageDialogFragment dialog;

    public final DeleteChannelItemView focusedItem;

    public RemoveAnimatorListener(SelectLanguageDialogFragment dialog, DeleteChannelItemView focusedItem) {
        this.dialog = dialog;
        this.focusedItem = focusedItem;
    }

    @Override
    public final void onAnimationCancel(Animator animator) {
    }

    @Override
    public final void onAnimationEnd(Animator animator) {
        LanguageItem item = (LanguageItem)this.focusedItem.getItem();
        SelectLanguageDialogFragment.removeLanguage(dialog, item);
        dialog.languageEditLayout.removeItem(item);
        dialog.languageEditLayout.setItemChecked(false, item);
    }

    @Override
    public final void onAnimationRepeat(Animator animator) {
    }

    @Override
    public final void onAnimationStart(Animator animator) {
    }
}
