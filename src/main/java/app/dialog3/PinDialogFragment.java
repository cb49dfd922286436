/*
 * Runs a change-PIN flow on top of PinEntryDialogFragment in three steps: 256 enters the current
 * PIN, 512 a new one and 768 confirms it. cancelDialog steps back one stage and dismisses only
 * from the first. setPinStep shows the prompt for a step and empties the typed digits.
 */
package app.dialog3;

import android.os.Bundle;

import tv.solvinia.mol3.real3.R;

public final class PinDialogFragment extends PinEntryDialogFragment {
    public String pinCode = null;
    public int pinState;

    public PinDialogFragment() {
        super(1);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Every creation starts at the enter-PIN step.
        pinState = 256;
        pinListener = new PinInputHandler(this);
    }

    /** Hands PIN input of the base dialog to this change-PIN dialog's steps. */
    public static final class PinInputHandler implements PinInputListener {
        public final PinDialogFragment fragment;

        public PinInputHandler(PinDialogFragment fragment) {
            this.fragment = fragment;
        }
    }

    @Override
    public final void cancelDialog() {
        int state = pinState;
        // For example, cancelling at 768 returns to 512, which clears pinCode; any state other
        // than the three is ignored.
        if (state != 256) {
            if (state == 512) {
                setPinStep(256);
            } else if (state == 768) {
                setPinStep(512);
            }
        } else {
            dismiss();
        }
    }

    /**
     * Any step other than 512 or 768 is treated as 256. pinCode is cleared for those two steps but
     * kept when moving to 768, so a value stored before confirming survives.
     */
    public final void setPinStep(int step) {
        String msg;
        if (step != 512) {
            if (step != 768) {
                pinCode = null;
                msg = getString(R.string.enter_pin);
            } else {
                msg = getString(R.string.confirm_new_pincode);
            }
        } else {
            pinCode = null;
            msg = getString(R.string.input_new_pincode);
        }
        messageView.setText(msg);
        pinState = step;
        pin = "";
        updatePinDisplay(0);
    }
}
