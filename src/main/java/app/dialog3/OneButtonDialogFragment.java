/*
 * Dialog with a single button and, when a checkbox label is given, a checkbox row below the common
 * parts. onCreateView adds both to the view built by CommonDialogFragment, and the button's clicks
 * go to OneButtonClickListener with index 0. onActivityCreated then focuses the button. The hook
 * methods are empty and the layout is fixed.
 */
package app.dialog3;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;

import tv.solvinia.mol3.real3.R;

public class OneButtonDialogFragment extends CommonDialogFragment {
    public final String buttonText;
    public String checkboxLabel;
    public Button firstButton;
    public OnOptionSelectedListener callback;
    public View checkboxContainer;
    public TextView checkboxText;
    public AppCompatCheckBox checkBox;
    /**
     * True when a click keeps the dialog open (set when the checkbox row is shown); it does not
     * track the box's state.
     */
    public boolean checked = false;

    /**
     * Chains to the five-argument constructor, then stores the label that turns on the checkbox
     * row.
     */
    public OneButtonDialogFragment(String title, CharSequence s, String titleBtn, String btnText, int resId, String checkboxLabel) {
        this(title, s, titleBtn, btnText, resId);
        this.checkboxLabel = checkboxLabel;
    }

    public OneButtonDialogFragment(String title, CharSequence s, String titleBtn, String btnText, int resId) {
        super(title, s, titleBtn, resId);
        this.buttonText = btnText;
    }

    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        Log.d("OneButtonDialog", "onActivityCreated");
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateView has set firstButton, so the focus request has a view to go to.
        requestFirstFocus();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d("OneButtonDialog", "onCreateView");
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        this.firstButton = (Button) rootView.findViewById(R.id.first_btn);
        this.firstButton.setText(buttonText);
        this.firstButton.setOnClickListener(new OneButtonClickListener(this, 0));

        String checkboxLabel = this.checkboxLabel;
        // Without a label, the row is left as the layout defines it and checked stays false, so a
        // click dismisses the dialog.
        if (checkboxLabel != null) {
            View checkboxContainer = rootView.findViewById(R.id.dialog_checkbox_container);
            this.checkboxContainer = checkboxContainer;
            this.checkboxText = (TextView) rootView.findViewById(R.id.dialog_checkbox_text);
            this.checkBox = (AppCompatCheckBox) rootView.findViewById(R.id.dialog_checkbox);
            checkboxContainer.setVisibility(View.VISIBLE);
            this.checkboxText.setText(checkboxLabel);
            // From here on a click only reports its index, so the owner has to dismiss the dialog
            // itself.
            this.checked = true;
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        Log.d("OneButtonDialog", "onDestroyView");
        super.onDestroyView();
    }

    @Override
    public final void onAfterIcon() {
    }

    @Override
    public final void onBeforeTitleBar() {
    }

    @Override
    public final void onAfterTitleBar() {
    }

    @Override
    public final int getLayoutId() {
        return R.layout.dialog_common_button;
    }

    @Override
    public final void onAfterTitleText() {
    }

    public final boolean isCheckboxChecked() {
        AppCompatCheckBox appCompatCheckBox = this.checkBox;
        // Returns false when the row was never created, as well as when the box is unticked.
        return appCompatCheckBox != null && appCompatCheckBox.isChecked();
    }

    /**
     * Not final, so a subclass can move the first focus elsewhere; this version needs firstButton
     * already found.
     */
    public void requestFirstFocus() {
        firstButton.requestFocus();
    }
}
