/*
 * Blurs what lies behind a dialog by adding a full-size BlurView to a container when the dialog is
 * created, and removes it on dismiss, on destroy or through detachBlur. The container is the view
 * group given to the constructor or, failing that, the activity's decor view. A BlurConfig makes a
 * different view the blur source, at radius 1 instead of 10. noBlur, container and customBlur only
 * take effect if they are set before onCreateDialog. Cancel and dismiss are forwarded to the
 * optional listeners, and onResume installs the key routing.
 */
package app.dialog3;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.ViewGroup;

import java.util.List;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import app.di.BaseActivity;
import app.screen.Logger2;
import blur.AutoUpdateRunnable;
import blur.RenderScriptBlur;
import tv.solvinia.mol3.common.view.blur.BlurView;

public abstract class BaseBlurDialogFragment extends DialogFragment {
    public DialogInterface.OnKeyListener keyListener;
    public DialogInterface.OnCancelListener cancelListener;
    public DialogInterface.OnDismissListener dismissListener;
    public ViewGroup container;
    public BlurView blurView;
    /**
     * When set, the blur samples its target, but the blur view is still added to container.
     */
    public BlurConfig customBlur;
    /**
     * Read only in onCreateDialog; when true, blurView stays null.
     */
    public boolean noBlur;

    public static final class BlurConfig {
        public final ViewGroup target;
        public final float radius;

        public BlurConfig(ViewGroup target) {
            this.target = target;
            this.radius = 1.0f;
        }
    }

    public BaseBlurDialogFragment() {
    }

    public BaseBlurDialogFragment(ViewGroup target) {
        this.container = target;
    }

    /**
     * target receives the blur view, while blurTarget is the view group being blurred.
     */
    public BaseBlurDialogFragment(ViewGroup target, ViewGroup blurTarget) {
        this.container = target;
        this.customBlur = new BlurConfig(blurTarget);
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        if (this.cancelListener != null) {
            this.cancelListener.onCancel(dialog);
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        if (noBlur) {
            Logger2.logInfo("BaseDialog", "do not use blur");
        } else {
            // Falls back to the decor view so the blur covers the whole window.
            if (container == null) {
                container = (ViewGroup) getActivity().getWindow().getDecorView();
            }

            BlurConfig customBlur = this.customBlur;
            if (customBlur != null) {
                Logger2.logInfo("BaseDialog", "use custom blur");
                blurView = createBlurView(getActivity(), customBlur.target, customBlur.radius);
            } else {
                blurView = createBlurView(getActivity(), container, 10.0f);
            }
            // addView without an index appends, so the blur is drawn above the container's
            // existing children.
            container.addView(blurView);
        }
        return super.onCreateDialog(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (container != null) {
            // Does nothing after detachBlur, which nulls container. The same removal also runs in
            // onDismiss, and a second removeView finds no child left to remove.
            container.removeView(blurView);
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (container != null) {
            container.removeView(blurView);
        }
        DialogInterface.OnDismissListener dismissListener = this.dismissListener;
        if (dismissListener != null) {
            dismissListener.onDismiss(dialog);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getDialog() != null) {
            // Installed on each resume, replacing whatever key listener the dialog had.
            getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    int keyCode2 = event.getKeyCode();
                    // These keys close the dialog and are passed on to the activity
                    if (keyCode2 != 298) {
                        switch (keyCode2) {
                            case KeyEvent.KEYCODE_F10:
                            case KeyEvent.KEYCODE_F11:
                            case KeyEvent.KEYCODE_F12:
                                break;
                            default:
                                {
                                    // keyListener gets the first chance at every other key;
                                    // returning true consumes the event.
                                    if (BaseBlurDialogFragment.this.keyListener != null
                                            && BaseBlurDialogFragment.this.keyListener.onKey(dialog, keyCode, event)) {
                                        return true;
                                    }
                                    List<String> exemptActivityNames = BaseActivity.exemptActivityNames;
                                    // The four media keys are swallowed so the dialog ignores
                                    // them; any other key returns false and gets the dialog's
                                    // default handling.
                                    return keyCode == KeyEvent.KEYCODE_MEDIA_NEXT
                                            || keyCode == KeyEvent.KEYCODE_MEDIA_PREVIOUS
                                            || keyCode == KeyEvent.KEYCODE_MEDIA_PLAY
                                            || keyCode == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE;
                                }
                        }
                    }

                    // Dismissing only on ACTION_UP closes the dialog once per press, while both
                    // the down and the up event still reach the activity.
                    if (event.getAction() == KeyEvent.ACTION_UP) {
                        BaseBlurDialogFragment.this.dismissAllowingStateLoss();
                    }
                    BaseBlurDialogFragment.this.requireActivity().dispatchKeyEvent(event);
                    return true;
                }
            });
        }
    }

    /**
     * Requires a non-null container; clearing it makes the later dismiss and destroy skip their
     * removal.
     */
    public final void detachBlur() {
        container.removeView(blurView);
        container = null;
    }

    /**
     * Builds a match-parent BlurView rooted at decorView, using the activity window's background
     * drawable and RenderScriptBlur, with scaleFactor passed as the blur radius. It posts an
     * AutoUpdateRunnable to the view's queue and also runs one update at once.
     */
    public static BlurView createBlurView(FragmentActivity activity, ViewGroup decorView, float scaleFactor) {
        BlurView blurView = new BlurView(activity);
        blurView.setLayoutParams(new ViewGroup.LayoutParams(-1, -1));
        blurView.attachRoot(decorView);
        Drawable background = activity.getWindow().getDecorView().getBackground();
        blurView.blurController.setBackgroundDrawable(background);
        RenderScriptBlur algorithm = new RenderScriptBlur(activity);
        blurView.blurController.setBlurAlgorithm(algorithm);
        blurView.blurController.setBlurRadius(scaleFactor);
        blurView.post(new AutoUpdateRunnable(blurView));
        blurView.blurController.update();
        return blurView;
    }
}
