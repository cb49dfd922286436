/*
 * Template for blurred dialogs built from optional parts: a title bar, an icon, a title, a message
 * and a loading spinner. Subclasses supply the layout id and four hooks. onCreateView inflates the
 * layout and finds the views in a fixed order, calling the hooks between the lookups. It then
 * shows each part whose value was given and hides the rest. showDialog shows the dialog and
 * registers it with DialogStackManager, and onDismiss unregisters it.
 */
package app.dialog3;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import app.tasks.ResourceCompat;
import app.util.AppHelpers;
import app.screen.Logger2;
import tv.solvinia.mol3.common.view.CommonTitleView;
import tv.solvinia.mol3.real3.R;

public abstract class CommonDialogFragment extends BaseBlurDialogFragment {
    public final String titleBarText;
    public TextView titleView;
    public ImageView iconView;
    public TextView messageView;
    /**
     * Not final, so the message can be replaced before the view is built.
     */
    public CharSequence messageText;
    public final String titleText;
    public ProgressBar loadingView = null;
    /**
     * Read once by onCreateView and then reset to false, so it must be set before each view
     * creation that should show the spinner.
     */
    public boolean loadingVisible;
    public CommonTitleView titleBar;

    public int backgroundColorRes = R.color.black_alpha_60;
    public int iconRes;

    public abstract void onAfterIcon();

    public abstract void onAfterTitleBar();

    public abstract void onAfterTitleText();

    public abstract void onBeforeTitleBar();

    public abstract int getLayoutId();

    /**
     * A null title, message or title-bar text hides that part of the dialog.
     */
    public CommonDialogFragment(String title, CharSequence s, String titleBtn, int iconRes) {
        this.loadingVisible = false;
        this.titleText = title;
        this.messageText = s;
        this.titleBarText = titleBtn;
        this.iconRes = iconRes;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        AppHelpers.logDebug("CommonDialog", "onCancel");
        super.onCancel(dialog);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(1, R.style.DialogFragmentTheme);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        AppHelpers.logDebug("CommonDialog", "getTag : " + getTag());
        // The layout must contain title_container, top_icon, dialog_title and dialog_message,
        // because each is used without a null check; loading_view is optional.
        View rootView = inflater.inflate(getLayoutId(), container, false);
        rootView.setBackgroundColor(getResources().getColor(this.backgroundColorRes, null));

        // Each hook runs right after the field it can use is found: onBeforeTitleBar before any
        // lookup, onAfterTitleBar with titleBar, onAfterIcon with iconView and onAfterTitleText
        // with titleView. messageView is still unset in all of them.
        onBeforeTitleBar();
        titleBar = rootView.findViewById(R.id.title_container);
        onAfterTitleBar();
        iconView = rootView.findViewById(R.id.top_icon);
        onAfterIcon();
        titleView = rootView.findViewById(R.id.dialog_title);
        onAfterTitleText();
        messageView = rootView.findViewById(R.id.dialog_message);

        // The back button dismisses the dialog, which goes through onDismiss and so also takes it
        // off the dialog stack.
        titleBar.setOnButtonClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                AppHelpers.logDebug("CommonDialog", "backIconView clicked!!");
                dismiss();
            }
        });

        if (titleBarText != null) {
            titleBar.setVisibility(View.VISIBLE);
            titleBar.setTitle(titleBarText);
        } else {
            titleBar.setVisibility(View.GONE);
        }

        // The icon shows for any iconRes above 0; 0 or a negative value hides it.
        if (iconRes > 0) {
            iconView.setVisibility(View.VISIBLE);
            iconView.setImageDrawable(ResourceCompat.DrawableLoader.getDrawable(getResources(), iconRes, requireContext().getTheme()));
        } else {
            iconView.setVisibility(View.GONE);
        }

        if (titleText != null) {
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(titleText);
        } else {
            titleView.setVisibility(View.GONE);
        }

        if (messageText != null) {
            messageView.setVisibility(View.VISIBLE);
            messageView.setText(messageText);
        } else {
            messageView.setVisibility(View.GONE);
        }

        ProgressBar progressBar = rootView.findViewById(R.id.loading_view);
        this.loadingView = progressBar;
        boolean visible = this.loadingVisible;
        // A layout without loading_view simply has no spinner, and the flag is dropped either way.
        if (progressBar != null) {
            progressBar.setVisibility(visible ? View.VISIBLE : View.GONE);
        } else {
            this.loadingVisible = visible;
        }
        this.loadingVisible = false;

        return rootView;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        AppHelpers.logDebug("CommonDialog", "onDismiss");
        // Unregistered before the base class removes the blur and calls the dismiss listener.
        DialogStackManager.getInstance().removeDialog(this);
        super.onDismiss(dialog);
    }

    /**
     * If show throws IllegalStateException, for example after the activity has saved its state,
     * the trace is printed and the dialog is not added to the stack.
     */
    public final void showDialog(FragmentManager fragmentManager, String tag, Activity activity) {
        try {
            Logger2.logInfo("CommonDialog", "showDialogInternal tag : " + tag);
            show(fragmentManager, tag);
            DialogStackManager.getInstance().addDialog(this, activity);
        } catch (IllegalStateException canceled) {
            canceled.printStackTrace();
        }
    }
}
