/*
 * Base for dialogs that name themselves through getDialogTag; its final onCreate applies a
 * no-title style with DialogFragmentTheme after the superclass setup.
 */
package app.dialog;

import android.os.Bundle;

import app.dialog3.BaseBlurDialogFragment;
import tv.solvinia.mol3.real3.R;

public abstract class TaggedDialogFragment extends BaseBlurDialogFragment {
    public abstract String getDialogTag();

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.DialogFragmentTheme);
    }
}
