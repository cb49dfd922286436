/*
 * Dialog dismiss listener; its callback reads DravaBexOptionsFragment.DEFAULT_INDEX and changes no
 * state.
 */
package settings;

import android.content.DialogInterface;

public final class SettingsDismissListener implements DialogInterface.OnDismissListener {
    @Override
    public void onDismiss(DialogInterface dialog) {
        int index = DravaBexOptionsFragment.DEFAULT_INDEX;
    }
}
