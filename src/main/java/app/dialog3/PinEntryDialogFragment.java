/*
 * PIN dialog in which digit keys fill four visible cells, and after the fourth digit the entry is
 * checked against InstallerManager's currentLabel or the PIN saved in preferences. Without a
 * pinListener the dialog dismisses on a match, or shows a mismatch toast and clears the entry, and
 * onDismiss reports the result to resultListener. With a pinListener the same keystrokes instead
 * drive the steps of a PinDialogFragment: check the current PIN, take a new one, then confirm and
 * save it. The pin string, the pinViews cells and the focus split between the title bar and the
 * cells are shared by the key listener, resolveFocus and the lifecycle callbacks.
 */
package app.dialog3;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;

import app.config.installer.InstallerManager;
import app.prefs.Preferences;
import app.screen.Logger2;
import app.ui.click2.ClickDispatcher;
import tv.solvinia.mol3.common.view.CommonTitleView;
import tv.solvinia.mol3.real3.R;
import tv.solvinia.mol3.register.CustomFocusRelativeLayout;

public class PinEntryDialogFragment extends BaseBlurDialogFragment {
    public static final int INITIAL_INDEX = 0;
    /**
     * Digits needed before the entry is checked; also the number of cells left visible.
     */
    private static final int PIN_LENGTH = 4;
    /**
     * Cells available in the layout; only the first PIN_LENGTH of them are shown.
     */
    private static final int MAX_PIN_LENGTH = 8;

    public KeyEventHandler keyEventHandler;
    public PinInputListener pinListener;
    public PinResultListener resultListener;

    public CommonTitleView titleView;

    public TextView messageView;
    public View pinContainer;
    public Toast mismatchToast;
    /**
     * Digits entered so far, e.g. "27" after keys 2 and 7; reset to empty on a mismatch and on
     * pause.
     */
    public String pin = "";
    public final TextView[] pinViews = new TextView[MAX_PIN_LENGTH];

    public PinEntryDialogFragment() {
        // Both constructors turn blur off through the inherited noBlur flag.
        this.noBlur = true;
    }

    public PinEntryDialogFragment(int index) {
        this.noBlur = true;
    }

    /**
     * Receives the match result when the dialog is dismissed; see onDismiss.
     */
    public interface PinResultListener {
        void onPinChecked(boolean isMatched);
    }

    /**
     * Shows the PIN dialog over the activity's content in the given mode and runs onMatched once
     * the entered PIN matches; a mismatch or cancel runs nothing.
     */
    public static void requestPin(app.di.BaseActivity activity, int mode, Runnable onMatched) {
        activity.showPinDialog(activity.findViewById(android.R.id.content), isMatched -> {
            if (isMatched) {
                onMatched.run();
            }
        }, null, mode);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE,
                R.style.DialogFragmentTheme);

        // Keys not consumed by an earlier branch fall through to keyEventHandler at the end.
        keyListener = new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (keyCode == KeyEvent.KEYCODE_BACK ||
                            keyCode == KeyEvent.KEYCODE_ESCAPE) {
                        // Back and escape are consumed on key down, so the cancel runs once, on
                        // key up.
                        return true;
                    }
                    else if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                        // up to title
                        if (!titleView.hasFocus()) {
                            // Index -1 matches no cell, so every cell loses its focus and text
                            // while the title takes focus; pin itself is kept.
                            updatePinDisplay(-1);
                            titleView.getFocusableView().requestFocus();
                            return true;
                        }
                    } else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                        if (titleView.hasFocus()) {
                            // down to pin
                            titleView.getFocusableView().clearFocus();
                            // Redraws the cells from the kept pin and puts the cursor after its
                            // last digit.
                            updatePinDisplay(pin.length());
                            return true;
                        }
                    }
                } else if (event.getAction() == KeyEvent.ACTION_UP) {
                    if (keyCode == KeyEvent.KEYCODE_BACK ||
                            keyCode == KeyEvent.KEYCODE_ESCAPE) {
                        cancelDialog();
                        return true;
                    }
                    switch (keyCode) {
                        case KeyEvent.KEYCODE_0:
                        case KeyEvent.KEYCODE_1:
                        case KeyEvent.KEYCODE_2:
                        case KeyEvent.KEYCODE_3:
                        case KeyEvent.KEYCODE_4:
                        case KeyEvent.KEYCODE_5:
                        case KeyEvent.KEYCODE_6:
                        case KeyEvent.KEYCODE_7:
                        case KeyEvent.KEYCODE_8:
                        case KeyEvent.KEYCODE_9:
                            // Digits typed while the title bar has focus are swallowed without
                            // changing pin.
                            if (titleView.hasFocus()) {
                                // apply pincode only pincode box focused status.
                                return true;
                            }
                            // KEYCODE_0 to KEYCODE_9 are consecutive, so KEYCODE_7 minus KEYCODE_0
                            // gives 7, which is appended as a character.
                            int number = event.getKeyCode() - KeyEvent.KEYCODE_0;
                            pin += number;
                            updatePinDisplay(pin.length());

                            // Validation runs when the fourth digit arrives, e.g. once pin becomes
                            // "1234".
                            if (PIN_LENGTH <= pin.length()) {
                                // A match with either currentLabel or the saved preference counts
                                // as valid; the preference's default is used when nothing is
                                // saved.
                                boolean isValidPin = pin.equals(InstallerManager.getInstance().currentLabel);
                                if (!isValidPin) {
                                    String savedPin = Preferences.getStringPref(
                                            "pref_settings_parent_menu_lock_pin",
                                            "0000"
                                    );
                                    isValidPin = pin.equals(savedPin != null ? savedPin : "0000");
                                }
                                // Stays true whenever pinListener is set, so this dialog's own
                                // dismiss or mismatch handling below runs only without a listener.
                                boolean handledByListener = true;
                                if (pinListener != null) {
                                    String inputPin = pin;
                                    // pinListener must be a
                                    // PinDialogFragment.PinInputHandler, or this cast throws
                                    // ClassCastException.
                                    PinDialogFragment changePinDialog =
                                            ((PinDialogFragment.PinInputHandler) pinListener).fragment;
                                    Logger2.logInfo("PinDialogFragment",
                                            "onPinInput isMatched : " + isValidPin);
                                    // The step is read from the change-PIN fragment, and that
                                    // fragment's toast, mismatch display and dismissal are used,
                                    // not this dialog's.
                                    int step = changePinDialog.pinState;
                                    if (step == 256) {
                                        // current pin has to match before a new one is asked
                                        if (isValidPin) {
                                            // Any earlier mismatch toast is cancelled before
                                            // moving on.
                                            if (changePinDialog.mismatchToast != null) {
                                                changePinDialog.mismatchToast.cancel();
                                            }
                                            changePinDialog.setPinStep(512);
                                        } else {
                                            changePinDialog.showPinMismatch();
                                        }
                                    } else if (step == 512) {
                                        // new pin entered, ask to confirm it
                                        changePinDialog.pinCode = inputPin;
                                        // The entered digits are kept in pinCode so that step 768
                                        // can compare the confirmation against them.
                                        changePinDialog.setPinStep(768);
                                    } else if (step == 768) {
                                        // confirmation has to repeat the new pin
                                        if (inputPin.equals(changePinDialog.pinCode)) {
                                            if (changePinDialog.mismatchToast != null) {
                                                changePinDialog.mismatchToast.cancel();
                                            }
                                            // Saving here changes the PIN that later checks in
                                            // this class read from preferences.
                                            Preferences.putStringPref("pref_settings_parent_menu_lock_pin", inputPin);
                                            changePinDialog.dismiss();
                                        } else {
                                            changePinDialog.showPinMismatch();
                                        }
                                    }
                                } else {
                                    handledByListener = false;
                                }

                                if (!handledByListener) {
                                    if (isValidPin) {
                                        if (mismatchToast != null) {
                                            mismatchToast.cancel();
                                        }
                                        dismiss();
                                    } else {
                                        showPinMismatch();
                                    }
                                }
                            }
                            // The break leads on to keyEventHandler, so digit keys also reach it.
                            break;
                        default:
                            break;
                    }
                }


                if (keyEventHandler != null) {
                    // Reached only for events that no branch above consumed; the handler's answer
                    // becomes this listener's result.
                    return keyEventHandler.handleKey(event);
                }
                return false;
            }
        };
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        CustomFocusRelativeLayout layout = (CustomFocusRelativeLayout)inflater.inflate(R.layout.dialog_common_pinbox, container,false);
        layout.setBackgroundColor(requireContext().getColor(R.color.black));
        // Directional focus moves inside the layout go through resolveFocus; the normal path
        // passes the proposed next view, the fallback path the focused one.
        layout.setListener(new CustomFocusRelativeLayout.FocusListener() {
            @Override
            public View resolveFocus(View focusedView, View nextFocusView, int direction) {
                return PinEntryDialogFragment.resolveFocus(PinEntryDialogFragment.this, direction, nextFocusView);
            }
            @Override
            public View resolveFocusFallback(int direction, View focusedView) {
                return PinEntryDialogFragment.resolveFocus(PinEntryDialogFragment.this, direction, focusedView);
            }
        });
        titleView = layout.findViewById(R.id.title_container);
        // The title bar's button is routed to ClickDispatcher with this fragment and 4.
        titleView.setOnButtonClickListener(new ClickDispatcher(this, 4));

        titleView.setTitle(getString(R.string.pin_code));

        messageView = layout.findViewById(R.id.pincode_message);
        pinContainer = layout.findViewById(R.id.container_pincode_pin);

        pinViews[0] = layout.findViewById(R.id.pincode_input0);
        pinViews[1] = layout.findViewById(R.id.pincode_input1);
        pinViews[2] = layout.findViewById(R.id.pincode_input2);
        pinViews[3] = layout.findViewById(R.id.pincode_input3);
        pinViews[4] = layout.findViewById(R.id.pincode_input4);
        pinViews[5] = layout.findViewById(R.id.pincode_input5);
        pinViews[6] = layout.findViewById(R.id.pincode_input6);
        pinViews[7] = layout.findViewById(R.id.pincode_input7);

        // Only the first PIN_LENGTH cells stay visible, i.e. cells 0 to 3 for the 4-digit length.
        for (int i = 0; i < pinViews.length; i++) {
            pinViews[i].setVisibility(i < PIN_LENGTH ? View.VISIBLE : View.GONE);
        }

        updatePinDisplay(pin.length());

        // The listener removes itself on its first call, so the pin container is focused only
        // once, after the first layout pass.
        layout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                layout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                pinContainer.requestFocus();
            }
        });

        return layout;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Leaving the screen drops any partial entry and blanks every cell.
        pin = "";
        updatePinDisplay(0);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Focus returns to the cells, not the title, on every resume.
        pinContainer.requestFocus();
    }

    @Override
    public void dismissAllowingStateLoss() {
        // Clearing resultListener first means this dismissal path reports nothing in onDismiss.
        this.resultListener = null;
        super.dismissAllowingStateLoss();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);

        if (resultListener != null) {
            // Same rule as the key listener: a match with currentLabel or the saved preference is
            // valid.
            boolean isValidPin = pin.equals(InstallerManager.getInstance().currentLabel);
            if (!isValidPin) {
                String savedPin = Preferences.getStringPref(
                        "pref_settings_parent_menu_lock_pin",
                        "0000"
                );
                isValidPin = pin.equals(savedPin != null ? savedPin : "0000");
            }
            resultListener.onPinChecked(isValidPin);
        }
    }

    public void cancelDialog() {
        // Dialog.cancel runs the cancel callbacks before dismissing; without a dialog nothing
        // happens.
        if (getDialog() != null)
            getDialog().cancel();
    }


    /**
     * The previous toast is cancelled so repeated mismatches never stack; pin and the cells are
     * then reset.
     */
    public final void showPinMismatch() {
        if (mismatchToast != null) {
            mismatchToast.cancel();
        }
        mismatchToast = Toast.makeText(getActivity(), R.string.pin_code_mismatch, Toast.LENGTH_LONG);
        mismatchToast.show();
        pin = "";
        updatePinDisplay(0);
    }

    /**
     * Draws the cells around a cursor at focusIndex: earlier cells show "*", the cursor cell shows
     * "_" and takes focus, and later cells are blank. With pin "12", index 2 gives *, *, _ and
     * then blanks; index 4 puts the cursor on a hidden cell.
     */
    public final void updatePinDisplay(int focusIndex) {
        for (int i = 0; i < pinViews.length; i++) {
            if (i < focusIndex) {
                pinViews[i].clearFocus();
                pinViews[i].setText("*");
            } else if (i == focusIndex) {
                pinViews[i].requestFocus();
                pinViews[i].setText("_");
            } else {
                pinViews[i].clearFocus();
                pinViews[i].setText("");
            }
        }
    }

    /**
     * Calculates the focus target for the given direction and focused view.
     * Left removes the last entered digit; left and right keep the focus where it is.
     */
    public static View resolveFocus(PinEntryDialogFragment fragment, int direction, View focusedView) {
        // Left with the cells focused deletes the last digit, e.g. "123" becomes "12" and the
        // cursor moves back to cell 2; left and right both return null, and any other direction
        // returns the given view.
        if (direction == View.FOCUS_LEFT) {
            if (fragment.pinContainer.hasFocus() && !fragment.pin.isEmpty()) {
                fragment.pin = fragment.pin.substring(0, fragment.pin.length() - 1);
                fragment.updatePinDisplay(fragment.pin.length());
            }
        } else if (direction != View.FOCUS_RIGHT) {
            return focusedView;
        }
        return null;
    }
    /**
     * Interface for external handlers of key events within the dialog.
     */
    public interface KeyEventHandler {
        /**
         * Handles a key event.
         * @param event The KeyEvent to handle.
         * @return true if the event was handled, false otherwise.
         */
        boolean handleKey(KeyEvent event);
    }

    /**
     * Interface for listening to PIN input events.
     */
    public interface PinInputListener {
    }
}
