/*
 * Click handler for the language dialog whose behavior is fixed by the action code given at
 * construction. Action 0 gathers the attribute of each selected language, caches them through
 * AttributeFactory and dismisses the dialog. Action 1 hands off to the dialog's clear
 * confirmation. Any other code slides and fades out the focused item of the selected list, and
 * RemoveAnimatorListener removes it.
 */
package app.dialog2;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;

import app.cynolio.channels.DeleteChannelItemView;
import subtitle3.AttributeFactory;
import tv.solvinia.mol3.real3.R;

import java.util.ArrayList;

public final class ActionClickListener implements View.OnClickListener {
    public final int action;
    public final SelectLanguageDialogFragment dialog;

    public ActionClickListener(SelectLanguageDialogFragment dialog, int action) {
        this.action = action;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        SelectLanguageDialogFragment dialog;
        switch (action) {
            case 0:
                dialog = this.dialog;

                // Save the attributes of the selected languages and close
                ArrayList attributeArrayList = new ArrayList();
                // ActionConsumer with action 0 appends each LanguageItem's attribute, so the
                // cached list follows the order of selectedLanguages.
                dialog.selectedLanguages.forEach(new ActionConsumer(attributeArrayList, 0));
                AttributeFactory.cacheAttributes(attributeArrayList);
                dialog.dismiss();
                return;

            case 1:
                this.dialog.confirmClearLanguages();
                return;

            default:
                // Animate the focused selected language out, then remove it
                dialog = this.dialog;
                // Nothing happens unless the selected list has focus and holds at least one item.
                if (dialog.languageEditLayout.selectedList.hasFocus() && dialog.languageEditLayout.getSelectedLanguageItemCount() > 0) {
                    DeleteChannelItemView item = dialog.languageEditLayout.getFocusedItem();
                    AnimatorSet animator = dialog.animatorSet = new AnimatorSet();
                    ArrayList animators = new ArrayList();
                    animators.add(ObjectAnimator.ofFloat(item, "translationX", dialog.getResources().getDimensionPixelOffset(R.dimen.fav_edit_ch_list_item_del_ani_x_short)).setDuration(200));
                    animators.add(ObjectAnimator.ofFloat(item, "alpha", 0.0F).setDuration(200));
                    animator.playTogether(new ArrayList(animators));
                    // The item stays in both lists until the two 200 ms animations end, and then
                    // the listener removes it.
                    dialog.animatorSet.addListener(new RemoveAnimatorListener(dialog, item));
                    dialog.animatorSet.start();
                }
                break;
        }

    }
}
