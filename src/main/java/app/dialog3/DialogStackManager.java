package app.dialog3;

import android.app.Activity;
import android.app.Dialog;

import androidx.fragment.app.DialogFragment;

import app.screen.Logger2;

import java.util.ArrayList;

/**
 * Manages a stack of dialogs to handle visibility and transitions.
 * Implements the Singleton pattern.
 */
public final class DialogStackManager {

    // Static instance for Singleton pattern
    public static DialogStackManager instance;

    // List to hold the dialog stack
    public ArrayList<DialogFragment> dialogList = null;
    public Activity activity = null;
    public boolean hasMultipleDialogs = false;

    /**
     * Gets the singleton instance of DialogStackManager.
     *
     * @return The singleton instance.
     */
    public static DialogStackManager getInstance() {
        if (instance == null) {
            instance = new DialogStackManager();
        }
        return instance;
    }

    /**
     * Adds a dialog to the stack.
     * If there are already other dialogs present and the activity is the same,
     * the other dialogs in the stack are hidden.
     *
     * @param dialog The DialogFragment to add.
     * @param act    The Activity associated with the dialog.
     */
    public final void addDialog(DialogFragment dialog, Activity act) {
        // Initialize the list if it's the first dialog
        if (dialogList == null) {
            dialogList = new ArrayList<>();
        }

        // Add the dialog only if it's not already in the list
        if (!dialogList.contains(dialog)) {
            dialogList.add(dialog);
        }

        Logger2.logInfo("DialogStackManager", "addDialog mDialogList.size() : " + dialogList.size());

        // If there was already a dialog shown (before adding the new one) and it belongs to the same activity,
        // hide all dialogs except the new one being added.
        if (activity != null && activity.equals(act) && dialogList.size() > 1) {
            for (DialogFragment item : dialogList) {
                // Hide existing dialogs but not the newly added one
                if (!dialog.equals(item) && item != null && item.getDialog() != null) {
                    Dialog dialogToHide = item.getDialog();
                    // hide() keeps the dialog alive, so removeDialog can bring it back later with
                    // show().
                    dialogToHide.hide();
                    hasMultipleDialogs = true; // Mark that multiple dialogs exist
                }
            }
        }

        // Update the reference to the current activity
        activity = act;

        dialogList.size();
    }

    /**
     * Removes a dialog from the stack.
     * If multiple dialogs were present and the dismissed dialog was removed,
     * the previous dialog (top of the stack) is shown again.
     *
     * @param dialog The DialogFragment to remove.
     */
    public final void removeDialog(DialogFragment dialog) {
        // Exit if dialog is null or stack is empty
        if (dialog == null || dialogList == null || dialogList.size() == 0) {
            return;
        }

        // Iterate through the list to find and remove the dialog
        for (DialogFragment item : dialogList) {
            // Breaking right after remove stops the for-each loop before its iterator advances
            // over the changed list, which would otherwise throw ConcurrentModificationException.
            if (dialog.equals(item)) {
                dialogList.remove(dialog);
                break;
            }
        }

        Logger2.logInfo("DialogStackManager", "removeDialog mDialogList.size() : " + dialogList.size()
                + " / mIsExistMultipleDialog : " + hasMultipleDialogs);

        // If multiple dialogs existed before removal and there are still dialogs remaining,
        // show the dialog that is now at the top of the stack.
        if (hasMultipleDialogs && dialogList.size() > 0) {
            // The last entry is the most recently added dialog that is still in the stack.
            DialogFragment previousDialog = dialogList.get(dialogList.size() - 1);
            if (previousDialog != null && previousDialog.getDialog() != null) {
                Dialog dialogToShow = previousDialog.getDialog();
                dialogToShow.show();
            }
        }

        // Reset the flag indicating multiple dialogs existed once at most one dialog remains
        hasMultipleDialogs = hasMultipleDialogs && dialogList.size() > 1;

        dialogList.size();
    }
}
