/*
 * Row of seven player option buttons inflated from layout_player_option_button. Each click reports
 * its OptionType to the callback, and clicks do nothing while callback is null.
 * getFirstEnabledButton lets a caller pick the initial focus target among the visible buttons. The
 * companion maps each OptionType to the string resource used as the title of its option dialog,
 * and OptionButtonData carries one Boolean per button.
 */
package tv.solvinia.mol3.player

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageButton
import androidx.core.view.isVisible
import tv.solvinia.mol3.real3.R

class OptionButtonLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = DEFAULT_VALUE
) : FrameLayout(context, attrs, defStyleAttr) {

    interface OptionCallback {

        fun onOptionSelected(optionType: OptionType)
    }

    /**
     * Field order matches the focus order of getFirstEnabledButton, with synchronization before
     * speed, unlike OptionType's ordinals.
     */
    data class OptionButtonData(
        val audioTrack: Boolean,
        val subtitleTrack: Boolean,
        val synchronization: Boolean,
        val speed: Boolean,
        val ratio: Boolean,
        val jumpInterval: Boolean,
        val info: Boolean
    )

    /**
     * getFirstEnabledButton checks AUDIO_SYNCHRONIZATION before SPEED, so ordinal order is not the order
     * used to pick the first focus target.
     */
    enum class OptionType {
        AUDIO_TRACK,
        SUBTITLE_TRACK,
        SPEED,
        AUDIO_SYNCHRONIZATION,
        ASPECT_RATIO,
        JUMP_INTERVAL_TIME,
        MEDIA_INFO
    }

    val audioTrackButton: ImageButton
    val subtitleButton: ImageButton
    val speedButton: ImageButton
    val synchronizationButton: ImageButton
    val ratioButton: ImageButton
    val jumpIntervalButton: ImageButton
    val infoButton: ImageButton

    /**
     * Public and also settable through setListener; either way, the last value assigned wins.
     */
    var callback: OptionCallback? = null


    init {

        // Inflating with this as parent attaches the layout to this FrameLayout and returns this
        // view, so the findViewById calls below search the inflated children.
        val root: View = LayoutInflater.from(context)
            .inflate(R.layout.layout_player_option_button, this)

        audioTrackButton = root.findViewById(R.id.image_button_player_option_audio_track)
        subtitleButton = root.findViewById(R.id.image_button_player_option_subtitle)
        speedButton = root.findViewById(R.id.image_button_player_option_speed)
        synchronizationButton = root.findViewById(R.id.image_button_player_option_synchronization)
        ratioButton = root.findViewById(R.id.image_button_player_option_ratio)
        jumpIntervalButton = root.findViewById(R.id.image_button_player_option_jump_interval)
        infoButton = root.findViewById(R.id.image_button_player_option_info)

        // Each listener reads callback at click time, so a callback set after init still receives
        // clicks.
        audioTrackButton.setOnClickListener { callback?.onOptionSelected(OptionType.AUDIO_TRACK) }
        subtitleButton.setOnClickListener { callback?.onOptionSelected(OptionType.SUBTITLE_TRACK) }
        speedButton.setOnClickListener { callback?.onOptionSelected(OptionType.SPEED) }
        synchronizationButton.setOnClickListener { callback?.onOptionSelected(OptionType.AUDIO_SYNCHRONIZATION) }
        ratioButton.setOnClickListener { callback?.onOptionSelected(OptionType.ASPECT_RATIO) }
        jumpIntervalButton.setOnClickListener { callback?.onOptionSelected(OptionType.JUMP_INTERVAL_TIME) }
        infoButton.setOnClickListener { callback?.onOptionSelected(OptionType.MEDIA_INFO) }
    }

    /**
     * Tests isVisible (visibility VISIBLE) rather than enabled state. INVISIBLE or GONE buttons
     * are skipped, a disabled but visible button can be returned, and null comes back when all
     * seven are hidden.
     */
    fun getFirstEnabledButton(): ImageButton? {
        if (audioTrackButton.isVisible) return audioTrackButton
        if (subtitleButton.isVisible) return subtitleButton
        if (synchronizationButton.isVisible) return synchronizationButton
        if (speedButton.isVisible) return speedButton
        if (ratioButton.isVisible) return ratioButton
        if (jumpIntervalButton.isVisible) return jumpIntervalButton
        if (infoButton.isVisible) return infoButton
        return null
    }

    fun setListener(l: OptionCallback) {
        callback = l
    }

    companion object {

        const val DEFAULT_VALUE = 0

        /** Title of the option dialog opened for [type]. */
        fun getOptionDialogTitle(type: OptionType): Int = OptionTitleMapper.getTitleResId(type)
    }

    object OptionTitleMapper {

        /**
         * Exhaustive when: a new OptionType will not compile until it has a title here.
         * AUDIO_SYNCHRONIZATION is shown as the subtitle delay title.
         */
        fun getTitleResId(type: OptionType): Int = when (type) {
            OptionType.AUDIO_TRACK -> R.string.audio_track
            OptionType.SUBTITLE_TRACK -> R.string.subtitle
            OptionType.SPEED -> R.string.playback_speed
            OptionType.AUDIO_SYNCHRONIZATION -> R.string.subtitle_delay
            OptionType.ASPECT_RATIO -> R.string.aspect_ratio
            OptionType.JUMP_INTERVAL_TIME -> R.string.jump_interval
            OptionType.MEDIA_INFO -> R.string.info
        }
    }
}
