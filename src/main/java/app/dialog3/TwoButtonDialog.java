/*
 * Extends the one-button dialog with a second button and an optional loading overlay. While the
 * overlay is shown, the key listener set in the constructor swallows every key; otherwise keys go
 * to keyListener3 when it is set. Clicks on the second button go to OneButtonClickListener with
 * index 1, and requestFirstFocus chooses which button starts focused.
 */
package app.dialog3;

import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import app.screen.Logger2;
import tv.solvinia.mol3.real3.R;

public  class TwoButtonDialog extends OneButtonDialogFragment {


    public final String secondButtonText;

    public Button secondButton;
    public final int buttonMode;
    /** Gives the second button the first focus, as buttonMode 1 does. */
    public boolean isFocusDefaultButton;

    /**
     * Reorders the arguments for the main constructor and leaves classTag null.
     */
    public TwoButtonDialog(int tag, int buttonMode, String title, String msg, String leftButton, String bottom, String rightButton) {
        this(title, msg, leftButton, bottom, rightButton, tag, buttonMode, null);
    }

    public TwoButtonDialog(String title, String msg, String leftButton, String bottom, String rightButton, int tag, int buttonMode, String classTag) {
        super(title, msg, leftButton, bottom, tag, classTag);
        this.secondButtonText = rightButton;
        this.buttonMode = buttonMode;
        // Reads loadingLayout and keyListener3 at each key event, so both may be set after
        // construction.
        keyListener = (dialog, keyCode, event) -> {
            // Ignore key events when loading
            if (loadingLayout != null && loadingLayout.isShown()) {
                Logger2.logInfo("TwoButtonDialog",
                        "keyListener ignore key event - loading...");
                return true;
            }

            if (keyListener3 != null) {
                return keyListener3.onKey(dialog, keyCode, event);
            }
            return false;
        };
    }

    public DialogInterface.OnKeyListener keyListener3;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d("TwoButtonDialog", "onCreateView");
        View rootView = super.onCreateView(inflater, container, savedInstanceState);

        // The second button comes from the layout inflated by the base class and is made visible
        // here.
        secondButton = rootView.findViewById(R.id.second_btn);

        secondButton.setText(secondButtonText);
        secondButton.setVisibility(View.VISIBLE);
        secondButton.setOnClickListener(new OneButtonClickListener(this,1));

        return rootView;
    }


    public RelativeLayout loadingLayout;

    /**
     * The overlay is inflated and added to the root view only on the first call; later calls just
     * show it again. It needs the fragment's view, so it must be called after onCreateView.
     */
    public final void showLoading() {
        // Inflate loading layout on first show if needed

        if (loadingLayout == null) {

            ViewGroup rootView = (ViewGroup)requireView();
            loadingLayout = (RelativeLayout) LayoutInflater.from(requireContext()).
                    inflate(R.layout.loading_progress, rootView, false);
            rootView.addView(loadingLayout);
        }
        loadingLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onDestroyView() {
        Log.d("TwoButtonDialog", "onDestroyView");
        super.onDestroyView();
    }

    @Override
    public final void requestFirstFocus() {
        // Unless buttonMode is 1 or isFocusDefaultButton is set, the base class keeps first focus.
        if (buttonMode == 1 || isFocusDefaultButton) {
            secondButton.requestFocus();
        }
        else {
            super.requestFirstFocus();
        }
    }

}
