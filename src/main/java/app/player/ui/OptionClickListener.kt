/*
 * Maps an integer fixed at construction to an option type and passes it to the layout's callback
 * on each click. Nothing happens while that callback is null.
 */
package app.player.ui

import android.view.View
import tv.solvinia.mol3.player.OptionButtonLayout

class OptionClickListener(
    private val layout: OptionButtonLayout,
    private val type: Int
) : View.OnClickListener {
    override fun onClick(view: View?) {
        // Values 0 to 5 select the listed types. Any other value, including a negative one,
        // reports MEDIA_INFO.
        when (type) {
            0 -> layout.callback?.onOptionSelected(OptionButtonLayout.OptionType.AUDIO_TRACK)
            1 -> layout.callback?.onOptionSelected(OptionButtonLayout.OptionType.SUBTITLE_TRACK)
            2 -> layout.callback?.onOptionSelected(OptionButtonLayout.OptionType.SPEED)
            3 -> layout.callback?.onOptionSelected(OptionButtonLayout.OptionType.AUDIO_SYNCHRONIZATION)
            4 -> layout.callback?.onOptionSelected(OptionButtonLayout.OptionType.ASPECT_RATIO)
            5 -> layout.callback?.onOptionSelected(OptionButtonLayout.OptionType.JUMP_INTERVAL_TIME)
            else -> layout.callback?.onOptionSelected(OptionButtonLayout.OptionType.MEDIA_INFO)
        }
    }
}
