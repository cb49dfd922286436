/*
 * Shows a dialog offering to play next, with a blurred background and a progress bar that counts
 * down on its own. onCreate reads the title, message and background URL from the arguments,
 * onCreateView binds the views, and onViewCreated fills them, loads the image and starts a
 * ProgressRunnable thread that writes to progressBar. A click on the play area or the choose
 * button, or the runnable running out, reports a choice to listener. Clicks and onDestroyView
 * interrupt the thread so that it stops without reporting.
 */
package dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import app.dialog3.BaseBlurDialogFragment;
import app.dialog3.OnOptionSelectedListener;

import app.sports.tour.ClickListener;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.transition.DrawableCrossFadeFactory;

import com.bumptech.glide.request.RequestOptions;

import jp.wasabeef.glide.transformations.BlurTransformation;

import tv.solvinia.mol3.common.view.CommonTitleView;
import tv.solvinia.mol3.real3.R;

public class VodNextPlayDialog extends BaseBlurDialogFragment implements View.OnClickListener {

    /**
     * Choice reported both for a click on the play area and when the progress thread runs out; the
     * choose button reports 1.
     */
    public static final int PLAY_CHOICE = 0;
    public OnOptionSelectedListener listener;
    public String title;
    public RelativeLayout playContainer;
    public String backgroundUrl;
    public ImageView backgroundImage;
    public String message;
    public TextView subMessage;
    public TextView subTitle;
    public View playBackground;
    public CommonTitleView titleView;
    public ProgressBar progressBar;
    public Button chooseButton;
    /**
     * Thread running the ProgressRunnable; set in onViewCreated and cleared whenever it is
     * interrupted.
     */
    public Thread progressThread;


    @Override
    public final void dismiss() {
        super.dismiss();
    }

    @Override
    public final void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Puts initial focus on the play area; the field is null only when onCreateView has not
        // bound it.
        if (playContainer != null) {
            playContainer.requestFocus();
        }
    }

    @Override
    public final void onCancel(final DialogInterface dialog) {
        super.onCancel(dialog);
    }

    @Override
    public final void onClick(View view) {
        // Any clicked view other than the choose button, the play area included, keeps choice 0.
        int choice = VodNextPlayDialog.PLAY_CHOICE;
        if (view.getId() == R.id.play_container) {
            choice = VodNextPlayDialog.PLAY_CHOICE;
        } else {
            if (view.getId() == R.id.choose_btn) {
                choice = 1;
            }
        }

        // Interrupts the running ProgressRunnable and drops the reference.
        if (this.progressThread != null) {
            this.progressThread.interrupt();
            this.progressThread = null;
        }

        if (this.listener != null) {
            // With no listener set, a click only stops the countdown.
            this.listener.onSelected(choice);
        }

    }

    @Override
    public final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int style = R.style.DialogFragmentTheme;
        this.setStyle(DialogFragment.STYLE_NO_TITLE, style);
        // Without arguments, title, message and backgroundUrl stay null; a null or empty URL later
        // skips the image load.
        if (this.getArguments() != null) {
            this.title = this.getArguments().getString("param_title");
            this.message = this.getArguments().getString("param_message");
            this.backgroundUrl = this.getArguments().getString("param_bg_img");
        }

    }

    @Override
    public final View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_vod_next_play, container, false);
        RelativeLayout rootContainer = (RelativeLayout) view.findViewById(R.id.root_container);
        this.backgroundImage = (ImageView) view.findViewById(R.id.bg_img);
        this.titleView = (CommonTitleView) view.findViewById(R.id.common_container);
        this.subTitle = (TextView) view.findViewById(R.id.sub_title);
        this.subMessage = (TextView) view.findViewById(R.id.sub_message);
        this.playContainer = (RelativeLayout) view.findViewById(R.id.play_container);
        this.playBackground = view.findViewById(R.id.play_bg);
        this.progressBar = (ProgressBar) view.findViewById(R.id.progress_bar);
        this.chooseButton = (Button) view.findViewById(R.id.choose_btn);
        return view;
    }

    @Override
    public final void onDestroyView() {
        // Interrupting before the view is torn down makes the runnable break out of its sleep
        // instead of later touching progressBar or posting a choice.
        if (this.progressThread != null) {
            this.progressThread.interrupt();
            this.progressThread = null;
        }

        super.onDestroyView();
    }

    @Override
    public final void onViewCreated(final View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.subTitle.setText(this.title);
        this.subMessage.setText(this.message);
        this.titleView.setOnButtonClickListener(new ClickListener(this, 5));
        this.playContainer.setOnClickListener(this);
        this.chooseButton.setOnClickListener(this);
        // The background is loaded with centre crop, a 300 ms transition with cross-fading turned
        // off, and a blur of radius 20 on an image downsampled by 5.
        if (!TextUtils.isEmpty(this.backgroundUrl)) {
            RequestBuilder requestBuilder = (RequestBuilder) Glide.with(this.getContext()).load(this.backgroundUrl).centerCrop();
            DrawableTransitionOptions transitionOptions = DrawableTransitionOptions.withCrossFade(new DrawableCrossFadeFactory.Builder(300).setCrossFadeEnabled(false));
            requestBuilder.transition(transitionOptions).apply(new RequestOptions().transform(new BlurTransformation(20, 5))).into(this.backgroundImage);
        }

        // A max of 10000 matches the runnable's threshold, so at 100 per 100 ms the bar fills in
        // about 10 seconds before choice 0 is sent.
        this.progressBar.setProgress(0);
        this.progressBar.setMax(10000);
        this.progressThread = new Thread(new ProgressRunnable(this));
        this.progressThread.start();
    }

    @Override
    public final void show(final FragmentManager fm, final String tag) {
        super.show(fm, tag);
    }

}
