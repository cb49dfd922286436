/*
 * Builds one recording list row by inflating a layout into this RelativeLayout and keeping
 * references to its child views. Binding code reads the children through the getters and toggles
 * the checkbox, dim and lock icon with the setters. Selection also drives the description's
 * marquee. The lock icon starts hidden, and fadeInAnimator is prepared once for the background
 * image.
 */
package recording.ui;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;

import tv.solvinia.mol3.real3.R;
import tv.solvinia.mol3.rec.view.RecordingsDescriptionView;

public final class RecordingListItemView extends RelativeLayout {
    public RelativeLayout imageArea;
    public ImageView imageBg;
    public ViewGroup infoArea;
    public ImageView lockIcon;
    public AppCompatCheckBox checkBox;
    public TextView name;
    public TextView channelName;
    public TextView time;
    public TextView duration;
    public RecordingsDescriptionView desc;
    public ImageView channelIcon;
    public ObjectAnimator fadeInAnimator;
    public ImageView dim;
    public ProgressBar progressBar;

    public RecordingListItemView(Context context) {
        super(context);

        // Inflated with attachToRoot false, so the row is added by hand at the end of the
        // constructor. Lookups go through view, which already holds the children before it is
        // added.
        View view = LayoutInflater.from(getContext())
                .inflate(R.layout.recordings_content_list_item, this, false);

        imageArea = view.findViewById(R.id.recording_img_area);
        imageBg = view.findViewById(R.id.recording_app_bg);

        infoArea = view.findViewById(R.id.recording_info_field);
        checkBox = view.findViewById(R.id.recording_item_checkbox);
        lockIcon = view.findViewById(R.id.recording_lock_icon);
        // Hidden from the start until a caller shows it, for example through setLockVisible(true).
        lockIcon.setVisibility(GONE);
        name = view.findViewById(R.id.recording_name);
        channelName = view.findViewById(R.id.recording_channel_name);
        time = view.findViewById(R.id.recording_time);
        duration = view.findViewById(R.id.recording_duration);
        desc = view.findViewById(R.id.recording_desc);
        channelIcon = view.findViewById(R.id.recording_channel_icon);
        dim = view.findViewById(R.id.item_dim);

        // fade in animation
        fadeInAnimator = ObjectAnimator.ofFloat(imageBg, RelativeLayout.ALPHA, 1);
        // The animator above has a single end value, so it starts from imageBg's alpha at the
        // moment it runs and only fades if that alpha was lowered first. Its duration is the
        // platform's short animation time.
        fadeInAnimator
                .setDuration(imageBg.getResources().getInteger(android.R.integer.config_shortAnimTime));

        progressBar = view.findViewById(R.id.recording_history_progressbar);

        addView(view);
    }

    /**
     * Each getter returns a field set in the constructor; a field is null if its id is absent from
     * the layout.
     */
    public ImageView getChannelIconView() {
        return channelIcon;
    }

    public TextView getChannelNameView() {
        return channelName;
    }

    public AppCompatCheckBox getCheckBox() {
        return checkBox;
    }

    public RecordingsDescriptionView getDescView() {
        return desc;
    }

    public ImageView getDimView() {
        return dim;
    }

    public TextView getDurationView() {
        return duration;
    }

    public ObjectAnimator getFadeInAnimator() {
        return fadeInAnimator;
    }

    public RelativeLayout getImageArea() {
        return imageArea;
    }

    public ImageView getImageBgView() {
        return imageBg;
    }

    public ViewGroup getInfoArea() {
        return infoArea;
    }

    public ImageView getLockIconView() {
        return lockIcon;
    }

    public ProgressBar getProgressBar() {
        return progressBar;
    }

    public TextView getRecordingNameView() {
        return name;
    }

    public TextView getTimeView() {
        return time;
    }

    public void setCheck(boolean check) {
        checkBox.setChecked(check);
    }

    public void setCheckBoxVisible(boolean visible) {
        // As with dim and lock, GONE is used rather than INVISIBLE, so a hidden checkbox takes no
        // layout space.
        checkBox.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setDim(boolean dim) {
        // The parameter shadows the field, so this.dim is needed to reach the view.
        this.dim.setVisibility(dim ? VISIBLE : GONE);
    }

    public void setLockVisible(boolean visible) {
        lockIcon.setVisibility(visible ? VISIBLE : GONE);
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);

        // Passes the selection state to the description view, so its marquee follows selection.
        getDescView().setMarquee(selected);
    }
}
