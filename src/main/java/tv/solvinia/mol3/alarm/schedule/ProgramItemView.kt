/*
 * Abstract fixed-size grid cell that shows one channel together with one programme's guide data.
 * The constructor inflates the layout into this view, caches every child view, and sets padding,
 * size and background. A single call to bindItem fills the channel fields and then calls
 * bindEpgInfo, which subclasses can extend. The item passed in must implement both ChannelItem and
 * EpgItem. On focus the embedded player view is shown through a posted runnable and hidden again
 * on focus loss.
 */
package tv.solvinia.mol3.alarm.schedule

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatCheckBox
import com.bumptech.glide.Glide
import app.datepattern.DatePattern
import tv.solvinia.mol3.cynolio.BaseGridItemView
import tv.solvinia.mol3.live.adapter.EpgProgressView
import tv.solvinia.mol3.live.epg.Epg
import tv.solvinia.mol3.live.player.ExoPlayerView
import tv.solvinia.mol3.real3.R
import java.text.SimpleDateFormat
import java.util.Locale

abstract class ProgramItemView : BaseGridItemView {

    interface ChannelItem {
        fun getChannelName(): String?
        fun getLogoUrl(): String?
        fun getGroupName(): String?
        fun isLocked(): Boolean
        fun isCatchUp(): Boolean
        fun isFavorite(): Boolean
    }

    interface EpgItem {
        fun getTitle(): String?
        fun getDescription(): String?
        fun getStartTime(): Long?
        fun getEndTime(): Long?
    }

    val container: View
    private val channelIconView: ImageView
    private val channelLogoView: ImageView
    val channelNameView: TextView
    private val groupNameView: TextView
    private val epgNameView: TextView
    val alarmDateView: TextView
    private val alarmDatePlusView: TextView
    private val epgDescView: TextView
    val channelIconContainer: View
    private val catchUpView: ImageView
    private val favoriteView: ImageView
    private val lockView: ImageView
    val checkBox: AppCompatCheckBox
    val editedEpgImageView: ImageView
    val editedDateImageView: ImageView
    val seriesImageView: ImageView
    val epgProgressView: EpgProgressView
    val exoPlayerView: ExoPlayerView
    val disabledView: View

    private val pendingAction: Runnable

    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = DEFAULT_VALUE) :
            super(context, attrs, defStyleAttr) {
        val inflater = LayoutInflater.from(context)
        val view = inflater.inflate(R.layout.item_view_live_program, this)

        container = view.findViewById(R.id.container_program_item_view)

        channelIconView =
            view.findViewById(R.id.live_icon_program_item_view_channel)

        channelNameView =
            view.findViewById(R.id.text_view_program_item_view_channel_name)

        groupNameView =
            view.findViewById(R.id.text_view_program_item_view_group_name)

        epgNameView =
            view.findViewById(R.id.text_view_program_item_view_epg_name)

        channelLogoView =
            view.findViewById(R.id.image_view_program_item_view_channel_logo)

        alarmDateView =
            view.findViewById(R.id.text_view_program_item_view_alarm_date)

        alarmDatePlusView =
            view.findViewById(R.id.text_view_program_item_view_alarm_date_plus)

        epgDescView =
            view.findViewById(R.id.text_view_program_item_view_epg_desc)

        channelIconContainer =
            view.findViewById(R.id.container_program_item_view_channel_icons)

        catchUpView =
            view.findViewById(R.id.image_view_program_item_view_catch_up)

        favoriteView =
            view.findViewById(R.id.image_view_program_item_view_favorite)

        lockView =
            view.findViewById(R.id.image_view_program_item_view_lock)

        checkBox =
            view.findViewById(R.id.check_box_program_item_view_icon)

        editedEpgImageView =
            view.findViewById(R.id.image_view_program_item_view_epg_name_edited)

        editedDateImageView =
            view.findViewById(R.id.image_view_program_item_view_date_edited)

        seriesImageView =
            view.findViewById(R.id.image_view_program_item_view_date_series)

        epgProgressView =
            view.findViewById(R.id.container_program_item_view_progress)

        exoPlayerView =
            view.findViewById(R.id.live_tv_view_program_item_view)

        disabledView =
            view.findViewById(R.id.image_view_program_item_view_disabled)

        // Shared between focus events so each change can cancel a show that is still queued before
        // deciding again.
        pendingAction = Runnable { exoPlayerView.visibility = VISIBLE }

        // Inflating with this as root returns this view, so the listener is on the item itself.
        // Removing the queued runnable first means a quick focus-then-blur cannot show the player
        // after focus is already gone. The show is posted to a later message loop pass, while the
        // hide happens at once.
        view.setOnFocusChangeListener { _, hasFocus ->
            removeCallbacks(pendingAction)
            if (hasFocus) {
                post(pendingAction)
            } else {
                exoPlayerView.visibility = GONE
            }
        }

        // Fixed padding and size come from dimension resources, so every cell has the same
        // footprint regardless of content.
        val padding = resources.getDimensionPixelSize(R.dimen.program_item_view_padding)
        setPadding(padding, padding, padding, padding)

        layoutParams = FrameLayout.LayoutParams(
            resources.getDimensionPixelSize(R.dimen.program_item_view_width),
            resources.getDimensionPixelSize(R.dimen.program_item_view_height)
        )

        background = context.getDrawable(R.drawable.selectable_common_content_item_view_bg_stroke_only)
    }

    companion object {
        const val DEFAULT_VALUE = 0
    }

    override fun bindItem(itemInfo: Any) {
        // Throws ClassCastException unless the item implements ChannelItem. The cast at the end of
        // this method also requires EpgItem.
        val ch = itemInfo as ChannelItem
        channelNameView.text = ch.getChannelName()

        catchUpView.visibility = if (ch.isCatchUp()) VISIBLE else GONE
        favoriteView.visibility = if (ch.isFavorite()) VISIBLE else GONE
        lockView.visibility = if (ch.isLocked()) VISIBLE else GONE
        groupNameView.text = ch.getGroupName()

        val logoUrl = ch.getLogoUrl()
        // A null or empty URL clears any Glide request still tied to the image view, so an earlier
        // load cannot arrive later, and then sets the default logo. A failed load falls back to
        // the same drawable.
        if (!logoUrl.isNullOrEmpty()) {
            Glide.with(context)
                .load(logoUrl)
                .placeholder(R.drawable.selectable_ic_live_channel_logo)
                .error(R.drawable.selectable_ic_live_channel_logo)
                .dontAnimate()
                .into(channelLogoView)
        } else {
            Glide.with(context).clear(channelLogoView)
            channelLogoView.setImageResource(R.drawable.selectable_ic_live_channel_logo)
        }

        // Channel fields are bound first, then guide fields, so an override of bindEpgInfo can
        // read or change views that were already filled.
        bindEpgInfo(itemInfo as EpgItem)
    }

    open fun bindEpgInfo(itemInfo: EpgItem) {
        val title: String? = itemInfo.getTitle()
        val st = itemInfo.getStartTime()
        val et = itemInfo.getEndTime()
        val currentTime = System.currentTimeMillis()

        val recordedProgramDate: String
        var onAir = false
        var plusDaysText = ""
        if (st != null && et != null) {
            // The start is formatted with the month and day skeleton letters plus hour and minute,
            // and the end with hour and minute only. Example: "Mar 5, 23:30 - 01:00".
            val timeText = String.format(
                "%s - %s",
                DatePattern.SkeletonBuilder(context).apply {
                    skeleton.append("MMM").append("d")
                    appendHourFormat()
                    appendMinute()
                }.build().format(st),
                DatePattern.SkeletonBuilder(context).apply {
                    appendHourFormat()
                    appendMinute()
                }.build().format(et)
            )
            recordedProgramDate = timeText

            onAir = Epg.CREATOR.isTimeInRange(st, et, currentTime)
            // Formatting each time as yyyyMMdd and parsing it back gives the local midnight of its
            // day, so the difference counts day boundaries crossed, not hours. Example: start
            // 23:30 on the 5th, end 01:00 on the 6th gives midnights 86,400,000 ms apart, so days
            // is 1 and the text is "+1".
            val sdf = SimpleDateFormat("yyyyMMdd", Locale.getDefault())
            val dd1 = sdf.format(et)
            val dd0 = sdf.format(st)
            val date1 = sdf.parse(dd1)!!
            val date0 = sdf.parse(dd0)!!
            val diff = date1.time - date0.time
            // Number of calendar days the program runs past its start day
            val days = diff / (1000 * 60 * 60 * 24)
            plusDaysText = if (days > 0) "+$days" else ""
        } else if (title != null) {
            recordedProgramDate = resources.getString(R.string.no_information)

        } else {
            recordedProgramDate = ""
        }


        // A missing title still shows the "no information" text, so the name line is never blank.
        epgNameView.text = if (title != null) title else resources.getString(R.string.no_information)
        alarmDateView.text = recordedProgramDate
        alarmDatePlusView.text = plusDaysText

        // onAir can only become true inside the branch where both times were non-null, so the
        // assertions rely on that. The progress view gets the duration, the start time and the
        // current time.
        if (onAir) {
            epgProgressView.setProgress(et!! - st!!, st, currentTime)
        } else {
            epgProgressView.visibility = GONE
        }

        val desc: String? = itemInfo.getDescription()
        // A null description is written as empty text, so the previous item's text is not left
        // behind.
        epgDescView.text = desc ?: ""
    }

}
