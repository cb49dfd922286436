/*
 * Wraps a PIN result listener and passes each check result on to it, and accepts a null delegate
 * without failing.
 */
package app.di;

import app.dialog3.PinEntryDialogFragment;

public final class ForwardingBoolListener implements PinEntryDialogFragment.PinResultListener {
    public final PinEntryDialogFragment.PinResultListener delegate;

    public ForwardingBoolListener(PinEntryDialogFragment.PinResultListener pinResultListener) {
        this.delegate = pinResultListener;
    }

    @Override
    public final void onPinChecked(boolean checked) {
        PinEntryDialogFragment.PinResultListener pinResultListener = this.delegate;

        // With a null delegate the result is silently dropped instead of throwing.
        if (pinResultListener != null) {
            pinResultListener.onPinChecked(checked);
        }
    }
}
