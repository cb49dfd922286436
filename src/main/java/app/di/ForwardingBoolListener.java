package app.di;

import app.dialog3.PinDialogFragment2;

/**
 * Passes the PIN result on unchanged. With a null delegate the result is dropped without error.
 */
public final class ForwardingBoolListener implements PinDialogFragment2.PinResultListener {
    public final PinDialogFragment2.PinResultListener delegate;

    public ForwardingBoolListener(PinDialogFragment2.PinResultListener pinResultListener) {
        this.delegate = pinResultListener;
    }

    @Override
    public final void onPinChecked(boolean checked) {
        PinDialogFragment2.PinResultListener pinResultListener = this.delegate;

        if (pinResultListener != null) {
            pinResultListener.onPinChecked(checked);
        }
    }
}
