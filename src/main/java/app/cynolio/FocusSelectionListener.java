/*
 * Marks a view as selected when focus leaves it for a related view and clears the mark when focus
 * comes back, reacting to focus moves anywhere in the view tree. kind picks the rule: 0 for group
 * items beside channel items and buttons, 1 for category items, and any other value for server
 * category items.
 */
package app.cynolio;

import android.view.View;
import android.view.ViewTreeObserver;

import app.cynolio.channels.MoveChannelItemView;
import app.datasync.CategoryFragment;
import app.server.ServerCategoryFragment;
import app.server.ServerCategoryItemView;

import tv.solvinia.mol3.cynolio.CynoLioButton;
import tv.solvinia.mol3.cynolio.group.FavGroupItemView;
import tv.solvinia.mol3.register.CategoryItemView;

public final class FocusSelectionListener implements ViewTreeObserver.OnGlobalFocusChangeListener {
    public final int kind;

    public FocusSelectionListener(int i) {
        this.kind = i;
    }

    @Override // android.view.ViewTreeObserver.OnGlobalFocusChangeListener
    public final void onGlobalFocusChanged(View oldFocus, View newFocus) {
        int i = this.kind;
        switch (i) {
            case 0:
                int idleState = CynoLioFragment.STATE_IDLE;
                // Case 0 acts only when both views are known: moving from a group item to a
                // channel item or button marks the group item, moving the other way clears it, and
                // any other pair changes nothing.
                if (oldFocus != null && newFocus != null) {
                    if (newFocus instanceof MoveChannelItemView ? true : newFocus instanceof CynoLioButton) {
                        if (oldFocus instanceof FavGroupItemView) {
                            ((FavGroupItemView) oldFocus).setSelected(true);
                            break;
                        }
                    } else if (newFocus instanceof FavGroupItemView) {
                        if (oldFocus instanceof MoveChannelItemView ? true : oldFocus instanceof CynoLioButton) {
                            ((FavGroupItemView) newFocus).setSelected(false);
                            break;
                        }
                    }
                }
                break;
            case 1:
                int defaultCode = CategoryFragment.DEFAULT_CODE;
                // Entering a category item clears its own mark, and leaving one for another kind
                // of view marks the one left; from category A to category B only B is cleared,
                // since the else branch is skipped.
                if (newFocus instanceof CategoryItemView) {
                    ((CategoryItemView) newFocus).setSelected(false);
                    break;
                } else if (oldFocus instanceof CategoryItemView) {
                    ((CategoryItemView) oldFocus).setSelected(true);
                    break;
                }
                break;
            default:
                int defaultIndex = ServerCategoryFragment.DEFAULT_INDEX;
                // Same rule as case 1, for server category items.
                if (newFocus instanceof ServerCategoryItemView) {
                    ((ServerCategoryItemView) newFocus).setSelected(false);
                    break;
                } else if (oldFocus instanceof ServerCategoryItemView) {
                    ((ServerCategoryItemView) oldFocus).setSelected(true);
                    break;
                }
                break;
        }
    }
}
