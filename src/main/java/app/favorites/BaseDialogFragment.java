/*
 * Abstract base for dialogs that extends BaseBlurDialogFragment and applies DialogFragmentTheme in
 * onCreate.
 */
package app.favorites;

import android.os.Bundle;
import android.view.ViewGroup;

import app.dialog3.BaseBlurDialogFragment;

import tv.solvinia.mol3.real3.R;

public abstract class BaseDialogFragment extends BaseBlurDialogFragment {
    public BaseDialogFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate but before the dialog is built, which setStyle needs in order
        // to take effect.
        setStyle(1, R.style.DialogFragmentTheme);
    }

    public BaseDialogFragment(ViewGroup firstGroup, ViewGroup secondGroup) {
        super(firstGroup, secondGroup);
    }
}
