/*
 * Key listener for dialogs that picks its behavior by type. Types 0 and 1 consume every key, and
 * any other type consumes only Back and Escape, so those keys cannot cancel the dialog.
 */
package app.dialog3;

import android.content.DialogInterface;
import android.view.KeyEvent;

public final class ModeKeyListener implements DialogInterface.OnKeyListener {
    public final int type;

    public ModeKeyListener(int type) {
        this.type = type;
    }

    @Override
    public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        boolean consumed = true;
        switch (type) {
            case 0:
                int value = ChannelRefreshDialog.NO_VALUE;
                return true;

            case 1:
                int value2 = Ac3AlertDialog.NO_VALUE;
                return true;
        }

        // For example, type 2 returns true for Back and false for a D-pad key, which then gets the
        // dialog's default handling.
        if (keyCode != KeyEvent.KEYCODE_BACK && keyCode != KeyEvent.KEYCODE_ESCAPE) {
            consumed = false;
        }
        return consumed;
    }
}
