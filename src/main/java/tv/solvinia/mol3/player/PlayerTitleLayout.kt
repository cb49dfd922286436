/*
 * A player title bar that inflates its layout and routes three kinds of event to a single
 * Callback: the back button on the common title view, focus searches, and option-button
 * selections. While callback is null, these events are dropped. getFirstFocusableView gives
 * callers a place to put initial focus, and it falls back to the title view when no option button
 * is enabled.
 */
package tv.solvinia.mol3.player

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatImageView
import tv.solvinia.mol3.common.view.CommonTitleView
import tv.solvinia.mol3.real3.R

class PlayerTitleLayout : FrameLayout {

    interface Callback {
        fun onOptionSelected(type: OptionButtonLayout.OptionType)

        fun onBackPressed()

        /**
         * The implementer may return a seek bar to send focus to; the value is passed back to the
         * title view's focus-search listener.
         */
        fun onFocusSearch(focused: View?, next: View?): CustomSeekBar?
    }

    /**
     * Can be assigned directly or through setListener; the last assignment wins.
     */
    var callback: Callback? = null
    val commonTitleView: CommonTitleView
    val optionButtonLayout: OptionButtonLayout
    val sleepIcon: AppCompatImageView
    val recordIcon: ImageView

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int
    ) : super(context, attrs, defStyleAttr) {
        val view = LayoutInflater.from(context).inflate(R.layout.layout_player_title, this)
        commonTitleView = view.findViewById(R.id.common_title_view_player_title)
        optionButtonLayout = view.findViewById(R.id.option_button_layout_player_title)

        commonTitleView.titleLine.visibility = View.VISIBLE
        commonTitleView.setOnButtonClickListener { _ ->
            callback?.onBackPressed()
        }

        // The listener delivers the next view first, but the callback expects the focused view
        // first, so the arguments are swapped here.
        commonTitleView.setFocusSearchListener { next, focused, _ ->
            callback?.onFocusSearch(focused, next)
        }

        optionButtonLayout.setListener(object : OptionButtonLayout.OptionCallback {
            override fun onOptionSelected(type: OptionButtonLayout.OptionType) {
                callback?.onOptionSelected(type)
            }
        })

        sleepIcon = view.findViewById(R.id.icon_sleep_player_title)
        // Looked up from the root of the hierarchy this view belongs to during construction, not
        // only among this layout's own children.
        recordIcon = view.rootView.findViewById(R.id.live_record_icon)
    }

    fun setListener(l: Callback) {
        callback = l
    }

    /**
     * The title view is the fallback, so this always returns a view even when every option button
     * is disabled.
     */
    fun getFirstFocusableView(): View {
        return optionButtonLayout.getFirstEnabledButton() ?: commonTitleView
    }
}
