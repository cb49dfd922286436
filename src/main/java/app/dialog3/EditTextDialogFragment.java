/*
 * Dialog fragment with an optional title bar, an optional heading, one edit field and one confirm
 * button, all filled from the four strings given to the constructor. Confirming, by the button or
 * by the keyboard's editor action, forwards to confirmClickListener. That public field is read at
 * the moment of the click, so it may be assigned after construction. onCreateView must run before
 * onResume or hideSoftInput, since both use the editText field it assigns.
 */
package app.dialog3;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import tv.solvinia.mol3.common.view.CommonTitleView;
import tv.solvinia.mol3.real3.R;

public final class EditTextDialogFragment extends BaseBlurDialogFragment  {


    /**
     * Text for the heading view; when null, that view is left untouched.
     */
    public final String titleText;
    public final String initialText;
    public View.OnClickListener confirmClickListener;

    /**
     * Title bar text; null hides the whole title bar, including its close button.
     */
    public final String dialogTitle;
    public final String buttonText;
    public EditText editText;

    /** Hides the soft keyboard opened for the edit text. */
    public void hideSoftInput() {
        InputMethodManager imm = (InputMethodManager) requireContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    /**
     * Used when the framework recreates the fragment; every string is then null, so the title bar
     * is hidden and the button shows no text.
     */
    public EditTextDialogFragment() {
        this(null, null, null, null);
    }

    public EditTextDialogFragment(String titleText, String initialText, String dialogTitle, String buttonText) {
        this.titleText = titleText;
        this.initialText = initialText;
        this.dialogTitle = dialogTitle;
        this.buttonText = buttonText;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.DialogFragmentTheme);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.dialog_edit_text, container, false);

        CommonTitleView titleView = rootView.findViewById(R.id.common_title_view_edit_text_dialog);
        if (dialogTitle != null) {
            titleView.setTitle(dialogTitle);
            // The title bar's button simply closes the dialog.
            titleView.setOnButtonClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
        } else {
            titleView.setVisibility(View.GONE);
        }

        if (titleText != null) {
            TextView title = rootView.findViewById(R.id.text_view_edit_text_dialog_title);
            title.setText(titleText);
        }

        editText = rootView.findViewById(R.id.edit_text_edit_text_dialog);
        if (initialText != null) {
            editText.setText(initialText);
        }

        Button confirmBtn = rootView.findViewById(R.id.button_edit_text_dialog);
        confirmBtn.setText(buttonText);
        confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A click before any listener is assigned does nothing.
                if (confirmClickListener != null) {
                    confirmClickListener.onClick(view);
                }
            }
        });
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Focus and the editor-action listener are set again on each resume; setting the listener
        // replaces the earlier one.
        editText.requestFocus();
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The keyboard is hidden on any editor action, even when no listener is set.
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                if (confirmClickListener != null) {
                    confirmClickListener.onClick(v);
                    return true;
                } else {
                    // Returning false lets the edit text's default editor action run.
                    return false;
                }
            }
        });
    }
}
