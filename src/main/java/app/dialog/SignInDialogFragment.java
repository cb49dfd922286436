/*
 * Builds the sign-in dialog from two string arguments, prefilling the username and password fields
 * and focusing the first empty one. Clicks from the title close button, the show-password toggle
 * and both buttons go to DialogButtonListener instances. Those instances read this fragment's
 * public view fields and its listener, so onCreateView must set the views before any click
 * arrives. Pressing the keyboard's Done action on the password field runs the positive button's
 * click path. The caller sets listener to receive onSignIn or onCancel.
 */
package app.dialog;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import tv.solvinia.mol3.common.view.CommonTitleView;
import tv.solvinia.mol3.real3.R;

public class SignInDialogFragment extends TaggedDialogFragment {
    public static final int ACTION_DEFAULT = 0;
    static final int ACTION_TITLE_CLOSE = 1;

    public EditText usernameEdit;
    public EditText passwordEdit;
    public Button positiveButton;
    public ImageView showPasswordIcon;

    public interface SignInListener {
        void onSignIn(String username, String password);

        void onCancel(SignInDialogFragment dialogFragment);
    }

    public CommonTitleView titleView;

    /**
     * Returning false leaves the event unconsumed, so the editor's own handling still runs after
     * the click.
     */
    public final TextView.OnEditorActionListener imeActionListener = (v, actionId, event) -> {
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            positiveButton.performClick();
        }
        return false;
    };

    /**
     * One instance serves the positive, negative and show-password views, telling them apart by
     * view id.
     */
    public final DialogButtonListener buttonClickListener =
            new DialogButtonListener(this, ACTION_DEFAULT);
    public final DialogButtonListener titleCloseListener =
            new DialogButtonListener(this, ACTION_TITLE_CLOSE);

    public SignInListener listener;

    @Override
    public final String getDialogTag() {
        return "SignInDialogFragment";
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Arguments must have been set, because a fragment without them gets null here and the
        // next call throws. Missing keys fall back to an empty string.
        Bundle args = getArguments();
        String username = args.getString("tv.solvinia.mol3.EXTRA_USERNAME", "");
        String password = args.getString("tv.solvinia.mol3.EXTRA_PASSWORD", "");

        View rootView = inflater.inflate(R.layout.dialog_online_subtitle_sign_in, container, false);

        titleView = rootView.findViewById(R.id.common_title_container);
        titleView.setOnButtonClickListener(this.titleCloseListener);
        titleView.setTitle(getString(R.string.sign_in) + " " + getString(R.string.online_subtitle));

        usernameEdit = rootView.findViewById(R.id.username_edit);
        usernameEdit.setText(username);

        passwordEdit = rootView.findViewById(R.id.password_edit);
        passwordEdit.setText(password);
        passwordEdit.setOnEditorActionListener(imeActionListener);

        ViewGroup showPasswordContainer = rootView.findViewById(R.id.show_password_container);
        showPasswordContainer.setOnClickListener(buttonClickListener);

        showPasswordIcon = rootView.findViewById(R.id.show_password);

        positiveButton = rootView.findViewById(R.id.positive);
        positiveButton.setOnClickListener(buttonClickListener);
        // This focus is overridden below, because initialFocusView is requested last.
        positiveButton.requestFocus();

        Button negativeButton = rootView.findViewById(R.id.negative);
        negativeButton.setOnClickListener(buttonClickListener);

        View initialFocusView;
        // TextUtils.isEmpty treats both null and "" as empty. For example, username "a" with an
        // empty password puts focus on the password field.
        if (TextUtils.isEmpty(username)) {
            initialFocusView = usernameEdit;
        } else if (TextUtils.isEmpty(password)) {
            initialFocusView = passwordEdit;
        } else {
            initialFocusView = this.positiveButton;
        }
        initialFocusView.requestFocus();

        return rootView;
    }
}
