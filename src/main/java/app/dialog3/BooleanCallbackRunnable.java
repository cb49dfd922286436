/*
 * Adapts a Runnable to the PIN result callback: the Runnable runs only when the check reports
 * true, and a false result does nothing.
 */
package app.dialog3;

public final class BooleanCallbackRunnable implements PinEntryDialogFragment.PinResultListener {
    public final Runnable runnable;

    public BooleanCallbackRunnable(Runnable runnable) {
        this.runnable = runnable;
    }

    @Override
    public final void onPinChecked(boolean visibility) {
        if (visibility) {
            this.runnable.run();
        }
    }
}
