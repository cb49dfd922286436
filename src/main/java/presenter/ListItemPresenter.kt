/*
 * Presents search result items in one of two layouts, chosen once by the constructor argument.
 * TYPE_RADIO inflates a radio row showing a Channel's name, and any other value uses a
 * RecordingListItemView filled from RecordingsContentData. A recording binds in three guarded
 * stages: cast views and payload, fill texts and thumbnail, then fill channel logo and flags. An
 * exception in any stage prints its stack trace and skips the stages after it. Releasing a
 * recording holder clears its thumbnail image.
 */
package presenter

import android.net.Uri
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.leanback.widget.Presenter
import androidx.leanback.widget.PresenterViews
import com.bumptech.glide.Glide
import recording.RecordingScope
import recording.ui.RecordingListItemView
import com.bumptech.glide.load.engine.DiskCacheStrategy
import search.result.ResultPresenter
import tv.solvinia.mol3.live.channel.Channel
import tv.solvinia.mol3.real3.R
import tv.solvinia.mol3.rec.model.RecordingsContentData
import tv.solvinia.mol3.rec.view.RecordingsDescriptionView
import ui.model.HorizontalColumnPayload
import ui.model.VerticalRowPayload
import java.io.File

class ListItemPresenter(type: Int) : ResultPresenter() {

    /**
     * Fixed for the presenter's lifetime, so create, bind and release always take the same branch
     * for every holder.
     */
    private val presenterType: Int = type

    override fun createContentViewHolder(parent: ViewGroup): Presenter.ViewHolder {
        return when(presenterType) {
            TYPE_RADIO -> {
                //create item view
                val view = PresenterViews.inflate(
                    parent,
                    R.layout.global_search_radio_list_item,
                    parent,
                    false
                )
                Presenter.ViewHolder(view)
            }
            else -> {
                //create item view
                val list_item_radio = RecordingListItemView(parent.context)
                Presenter.ViewHolder(list_item_radio)
            }
        }
    }

    override fun bindContent(holder: Presenter.ViewHolder, rowPayload: VerticalRowPayload<*>, columnPayload: HorizontalColumnPayload) {
        when(presenterType) {
            // The cast to Channel is not inside a try, so a payload of another type throws out of
            // bindContent.
            TYPE_RADIO -> {
                val itemView = holder.view
                val secondView: TextView = itemView.findViewById(R.id.text_view_global_search_radio_list_item)

                secondView.text = (columnPayload.payload as Channel).name
            }
            else -> {
                val itemView: RecordingListItemView
                val iconImageView: ImageView
                val recordingNameView: TextView
                val channelNameView: TextView
                val timeView: TextView
                val descView: RecordingsDescriptionView
                val durationView: TextView
                val channelIconView: ImageView
                val itemInfo: RecordingsContentData
                // If the view is not a RecordingListItemView or the payload is not
                // RecordingsContentData, binding stops here with nothing written to the views.
                try {
                    itemView = holder.view as RecordingListItemView
                    iconImageView = itemView.imageBgView
                    recordingNameView = itemView.recordingNameView
                    channelNameView = itemView.channelNameView
                    timeView = itemView.timeView
                    descView = itemView.descView
                    durationView = itemView.durationView
                    channelIconView = itemView.channelIconView
                    itemView.progressBar

                    itemInfo = columnPayload.payload as RecordingsContentData
                } catch (e: Exception) {
                    e.printStackTrace()
                    return
                }

                // A locked item shows the lock and gets no thumbnail load.
                val deletedReservJob = itemInfo.isLocked

                try {
                    val title: String? = itemInfo.title
                    val time = itemInfo.info
                    val duration = itemInfo.durationString
                    val channelName = itemInfo.subtitle
                    recordingNameView.text = title
                    // TextUtils.isEmpty treats null and empty alike. GONE hides the time field
                    // without leaving a gap, and the duration below follows the same rule.
                    if (!TextUtils.isEmpty(time)) {
                        timeView.visibility = View.VISIBLE
                        timeView.text = time
                    } else {
                        timeView.visibility = View.GONE
                    }
                    if (!TextUtils.isEmpty(duration)) {
                        durationView.visibility = View.VISIBLE
                        durationView.text = duration
                    } else {
                        durationView.visibility = View.GONE
                    }
                    if (!TextUtils.isEmpty(channelName)) {
                        channelNameView.text = channelName
                    } else {
                        // Writes an empty string rather than leaving the text untouched, so a
                        // reused view does not keep a previous item's channel name.
                        channelNameView.text = ""
                    }
                    itemView.setLockVisible(deletedReservJob)
                    if (!deletedReservJob) {
                        loadThumbnail(iconImageView, itemInfo)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    return
                }

                // Reached only when the text stage succeeded. A non-null imagePath is loaded
                // through Glide with the default logo as placeholder; a null one shows that
                // default logo directly.
                try {
                    val channelLogoUri = itemInfo.imagePath
                    if (channelLogoUri != null) {
                        Glide.with(channelIconView.context).load(Uri.parse(channelLogoUri))
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .placeholder(R.drawable.selectable_ic_live_channel_logo)
                            .into(channelIconView)
                    } else {
                        channelIconView.setImageResource(R.drawable.selectable_ic_live_channel_logo)
                    }
                    descView.setText(itemInfo.epgDesc)
                    // The checkbox is hidden for every recording in this list, and dimming follows
                    // the item's isDim flag.
                    itemView.setCheckBoxVisible(false)
                    itemView.setDim(itemInfo.isDim)
                } catch (e: Exception) {
                    e.printStackTrace()
                    return
                }
            }
        }
    }

    /**
     * Appends the fixed file name to filePath ("/rec/a" gives "/rec/a/Record_1.jpg") and asks
     * RecordingScope for the matching thumbnail path. It loads that thumbnail if it exists as a
     * regular file, otherwise the jpg itself. Both loads are resized to the list item width and
     * image height dimensions, truncated to whole pixels. Returns false only when imageview is
     * null, and then nothing is loaded.
     */
    fun loadThumbnail(imageview: ImageView?, data: RecordingsContentData): Boolean {
        return if (imageview != null) {
            val videoPath = "${data.filePath}/Record_1.jpg"
            val context = imageview.context
            val w = context.resources
                .getDimension(R.dimen.recordings_content_list_item_width).toInt()
            val h = context.resources
                .getDimension(R.dimen.recordings_content_list_item_img_height).toInt()
            val thumbnailPath = RecordingScope.toThumbnailPath(videoPath)
            val thumbnailFile = File(thumbnailPath)
            if (thumbnailFile.exists() && thumbnailFile.isFile) {
                Glide.with(context).load(Uri.fromFile(thumbnailFile))
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .override(w, h)
                    .into(imageview)
            } else {
                // With no thumbnail file, the jpg is loaded directly, without the DiskCacheStrategy.ALL disk cache
                // strategy.
                Glide.with(context).load(Uri.fromFile(File(videoPath)))
                    .override(w, h)
                    .into(imageview)
            }
            true
        } else {
            false
        }
    }

    /**
     * Radio holders need no cleanup. For recording holders the thumbnail drawable is cleared, so a
     * recycled view does not show the old image.
     */
    override fun releaseContentViewHolder(holder: Presenter.ViewHolder) {
        when (presenterType) {
            TYPE_RADIO -> {
            }
            else -> {
                (holder.view as RecordingListItemView).imageBgView.setImageDrawable(null)
            }
        }
    }

    companion object {
        /**
         * Selects the radio layout; every other value selects the recording layout.
         */
        const val TYPE_RADIO = 0
    }

}
