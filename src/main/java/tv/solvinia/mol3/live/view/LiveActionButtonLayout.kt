package tv.solvinia.mol3.live.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import app.live.ActionButtonFocusListener
import tv.solvinia.mol3.real3.R

/**
 * The row of live action buttons (channels, EPG, favourite, lock, record, PiP, sports mode, cloud
 * time-shift, history, search, settings). Each button has the id its click handler looks for.
 */
class LiveActionButtonLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : LinearLayout(context, attrs, defStyleAttr) {

    @JvmField val channelsButton = button(R.id.live_action_button_channels, R.drawable.selectable_ic_channels_three_lines, R.string.channels)
    @JvmField val epgButton = button(R.id.live_action_button_epg, R.drawable.selectable_ic_epg, R.string.epg)
    @JvmField val favoriteButton = button(R.id.live_action_button_favorite, R.drawable.selectable_ic_star_stroke, R.string.favorite)
    @JvmField val lockButton = button(R.id.live_action_button_lock, R.drawable.selectable_ic_lock_pin, R.string.menu_lock)
    @JvmField val recordButton = button(R.id.live_action_button_record, R.drawable.selectable_ic_rec, R.string.record)
    @JvmField val pipButton = button(R.id.live_action_button_pip, R.drawable.selectable_ic_osd, 0)
    @JvmField val sportsModeButton = button(R.id.live_action_button_sports_mode, R.drawable.selectable_ic_thunder, 0)
    @JvmField val cloudTimeShiftButton = button(R.id.live_action_button_cloud_time_shift, R.drawable.selectable_ic_more_time, R.string.timeshift)
    @JvmField val historyButton = button(R.id.live_action_button_history, R.drawable.selectable_ic_history, R.string.history)
    @JvmField val searchButton = button(R.id.live_action_button_search, R.drawable.selectable_ic_search, R.string.search)
    @JvmField val settingsButton = button(R.id.live_action_button_settings, R.drawable.selectable_ic_settings, R.string.settings)

    /** All buttons, in bar order. */
    val buttons: List<LiveActionButton> = listOf(
        channelsButton, epgButton, favoriteButton, lockButton, recordButton, pipButton,
        sportsModeButton, cloudTimeShiftButton, historyButton, searchButton, settingsButton,
    )

    init {
        orientation = HORIZONTAL
        val focusListener = ActionButtonFocusListener(this)
        for (b in buttons) {
            b.onFocusChangeListener = focusListener
            addView(b, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
        }
    }

    private fun button(id: Int, icon: Int, label: Int): LiveActionButton {
        val b = LiveActionButton(context)
        b.id = id
        b.setImage(icon)
        if (label != 0) {
            b.setLabel(context.getString(label))
        }
        return b
    }

    fun setOnButtonClickListener(listener: View.OnClickListener?) {
        for (b in buttons) {
            b.setOnClickListener(listener)
        }
    }

    /**
     * While the EPG is being updated or collected the EPG button is locked: it shows the loading
     * icon and takes no clicks.
     */
    fun updateLockState(locked: Boolean) {
        epgButton.isEnabled = !locked
        epgButton.setImage(if (locked) R.drawable.selectable_ic_epg_loading else R.drawable.selectable_ic_epg)
    }

    /** EPG collection started (true) or ended (false). */
    fun setEpgCollecting(collecting: Boolean) {
        updateLockState(collecting)
    }
}
