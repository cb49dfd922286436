/*
 * Presents recordings in a Leanback list. It creates focusable RecordingListItemView rows and
 * fills their texts, icons, lock, checkbox, dim state and progress from a RecordingsContentData
 * item, loading pictures with Glide. Binding runs through three try blocks in order. A failure in
 * either of the first two ends the bind early, while the last one only logs. On unbind the
 * background image is cleared, so a reused row keeps no old picture.
 */
package recording2;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.TextBuilders;
import androidx.leanback.widget.Presenter;

import app.util.AppHelpers;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.io.File;

import kotlinx.coroutines.CoroutineScope;

import app.zenlanex.FocusChangeListener;

import recording.RecordingUtils;
import recording.RecordingsManager;
import recording.ui.RecordingListItemView;

import app.screen.Logger2;


import tv.solvinia.mol3.real3.R;
import tv.solvinia.mol3.rec.model.RecordingsContentData;
import tv.solvinia.mol3.rec.view.RecordingsDescriptionView;

public final class RecordingsContentPresenter extends Presenter {
    /**
     * Returns false only when the view or the data is null. Otherwise it returns true at once,
     * because Glide loads asynchronously and a missing file does not change the result. The
     * picture path is filePath plus /Record_1.jpg; for example, /rec/a becomes
     * /rec/a/Record_1.jpg, which RecordingUtils then maps to a thumbnail path.
     */
    public final boolean loadThumbnail(ImageView imageView, RecordingsContentData recordingsContentData) {
        boolean success = true;
        if (imageView == null || recordingsContentData == null) {
            success = false;
        } else {
            String recordImagePath = TextBuilders.appendAndBuild(new StringBuilder(), recordingsContentData.filePath, "/Record_1.jpg");
            Context context = imageView.getContext();
            CoroutineScope scope = RecordingUtils.scope;
            String thumbnailPath = RecordingUtils.Companion.toThumbnailPath(recordImagePath);
            File file = new File(thumbnailPath);
            // An existing thumbnail file is preferred and cached with DiskCacheStrategy.ALL.
            // Otherwise the full Record_1.jpg is loaded with Glide's default caching. Both loads
            // are resized to the list item width and image height dimensions.
            if (file.exists() && file.isFile()) {
                AppHelpers.logDebug("RecordingsContentPresenter", "use thumbnail >> " + file.getAbsolutePath());
                Glide.with(context).load(Uri.fromFile(file)).diskCacheStrategy(DiskCacheStrategy.ALL).override((int) context.getResources().getDimension(R.dimen.recordings_content_list_item_width), (int) context.getResources().getDimension(R.dimen.recordings_content_list_item_img_height)).into(imageView);
            } else {
                Glide.with(context).load(Uri.fromFile(new File(recordImagePath))).override((int) context.getResources().getDimension(R.dimen.recordings_content_list_item_width), (int) context.getResources().getDimension(R.dimen.recordings_content_list_item_img_height)).into(imageView);
            }
        }
        return success;
    }

    @Override
    public final void onBindViewHolder(Presenter.ViewHolder viewHolder, Object item) {
        RecordingListItemView recordingListItemView;
        ImageView imageBgView;
        TextView recordingNameView;
        TextView channelNameView;
        TextView timeView;
        RecordingsDescriptionView descView;
        TextView durationView;
        ImageView channelIconView;
        ProgressBar progressBar;
        RecordingsContentData recordingsContentData;
        String title;
        // The casts sit in their own try block, so a wrong view or item type logs the error and
        // skips the whole bind.
        try {
            recordingListItemView = (RecordingListItemView) viewHolder.view;
            imageBgView = recordingListItemView.getImageBgView();
            recordingNameView = recordingListItemView.getRecordingNameView();
            channelNameView = recordingListItemView.getChannelNameView();
            timeView = recordingListItemView.getTimeView();
            descView = recordingListItemView.getDescView();
            durationView = recordingListItemView.getDurationView();
            channelIconView = recordingListItemView.getChannelIconView();
            progressBar = recordingListItemView.getProgressBar();
            recordingsContentData = (RecordingsContentData) item;
            title = recordingsContentData.title;
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        boolean isLocked = recordingsContentData.isLocked;
        int progressVisibility;
        try {
            String info = recordingsContentData.info;
            String durationString = recordingsContentData.durationString;
            String subtitle = recordingsContentData.subtitle;
            StringBuilder sb = new StringBuilder();
            sb.append("onBindViewHolder cardItem = ");
            sb.append(recordingsContentData);
            Logger2.logInfo("RecordingsContentPresenter", sb.toString());
            recordingNameView.setText(title);
            boolean isEmpty = TextUtils.isEmpty(info);
            // Visibility 8 is View.GONE and 0 is View.VISIBLE. progressVisibility starts as GONE
            // and is switched on only further down.
            progressVisibility = 8;
            if (!isEmpty) {
                timeView.setVisibility(0);
                timeView.setText(info);
            } else {
                timeView.setVisibility(8);
            }
            if (!TextUtils.isEmpty(durationString)) {
                durationView.setVisibility(0);
                durationView.setText(durationString);
            } else {
                durationView.setVisibility(8);
            }
            // An empty subtitle sets "" so that a reused row does not keep the previous channel
            // name.
            if (!TextUtils.isEmpty(subtitle)) {
                channelNameView.setText(subtitle);
            } else {
                channelNameView.setText("");
            }
            recordingListItemView.setLockVisible(isLocked);
            // Locked items get setLockVisible(true) and no thumbnail load. Any throw in this block
            // returns before the icon, checkbox and progress are bound.
            if (!isLocked) {
                Logger2.logInfo("RecordingsContentPresenter", "isSuccess : " + loadThumbnail(imageBgView, recordingsContentData) + " / cardItem.isChecked() : " + recordingsContentData.isChecked);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        String imagePath = recordingsContentData.imagePath;
        try {
            // A null imagePath shows the default logo at once. Otherwise the same logo is the
            // placeholder while Glide loads the URI.
            if (imagePath != null) {
                Glide.with(channelIconView.getContext()).load(Uri.parse(imagePath)).diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.drawable.selectable_ic_live_channel_logo).into(channelIconView);
            } else {
                channelIconView.setImageResource(R.drawable.selectable_ic_live_channel_logo);
            }
            descView.setText(recordingsContentData.thumbnailPath);
            // The checkbox and its checked state appear only while RecordingsManager.state is 1.
            // In any other state it is hidden and isChecked is not applied.
            if (RecordingsManager.state == 1) {
                recordingListItemView.setCheckBoxVisible(true);
                recordingListItemView.setCheck(recordingsContentData.isChecked);
            } else {
                recordingListItemView.setCheckBoxVisible(false);
            }
            recordingListItemView.setDim(recordingsContentData.isDim);
            // The long play values are narrowed to int for the ProgressBar.
            int duration = (int) recordingsContentData.playDuration;
            int position = (int) recordingsContentData.playPosition;
            // The progress bar is only shown once both duration and position are known
            if (duration != 0 && position != 0) {
                progressVisibility = 0;
            }
            // Each setter runs only when its value differs. Max is set before progress because
            // ProgressBar clamps progress to its max: with an old max of 100 and a position of
            // 500, setting progress first would leave it at 100. For example, duration 3600 with
            // position 0 keeps the bar GONE but still sets its max to 3600.
            if (progressBar.getVisibility() != progressVisibility) {
                progressBar.setVisibility(progressVisibility);
            }
            if (progressBar.getMax() != duration) {
                progressBar.setMax(duration);
            }
            if (progressBar.getProgress() != position) {
                progressBar.setProgress(position);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public final Presenter.ViewHolder onCreateViewHolder(ViewGroup viewGroup) {
        // Each row gets its own focus listener and is focusable in touch mode as well, so it can
        // take focus in the list.
        RecordingListItemView recordingListItemView = new RecordingListItemView(viewGroup.getContext());
        recordingListItemView.setOnFocusChangeListener(new FocusChangeListener(3));
        recordingListItemView.setFocusable(true);
        recordingListItemView.setFocusableInTouchMode(true);
        return new Presenter.ViewHolder(recordingListItemView);
    }

    @Override
    public final void onUnbindViewHolder(Presenter.ViewHolder viewHolder) {
        // Clearing the drawable drops the picture held by this row before the row is reused.
        AppHelpers.logDebug("RecordingsContentPresenter", "onUnbindViewHolder");
        ((RecordingListItemView) viewHolder.view).getImageBgView().setImageDrawable(null);
    }
}
