/*
 * A ConstraintLayout card with a title and a summary row. The constructor inflates
 * R.layout.layout_shortcut into itself and binds its five child views into a CardBinding, throwing
 * if any of them is missing. Both the expanded property and setSelected lead to refreshState,
 * which derives the card's enabled state and the subtitle's visibility from those two flags.
 */
package tv.solvinia.mol3.vod.ui.core

import android.view.LayoutInflater
import android.animation.LayoutTransition
import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import binding.CardBinding
import tv.solvinia.mol3.live.DelayedMarqueeTextView
import tv.solvinia.mol3.real3.R
import views.ViewLookup

class Shortcut(context: Context, set: AttributeSet?) :
    ConstraintLayout(context, set) {

    /**
     * Unchanged values are ignored. Any real change goes through refreshState.
     */
    var expanded = false
        set(value) {
            if (field == value) {
                return
            }

            field = value
            refreshState()
        }

    val binding: CardBinding

    init {
        // Animates layout changes such as the subtitle appearing or hiding.
        layoutTransition = LayoutTransition()
        // The header's shortcuts take focus as the user moves along them.
        isFocusable = true
        LayoutInflater.from(context).inflate(R.layout.layout_shortcut, this)
        binding = bindViews()
    }

    /**
     * The views are looked up in a fixed order, and a CardBinding is built only when all five are
     * found.
     */
    private fun bindViews(): CardBinding {
        // id of the view looked up last, reported when that view is missing
        var missingId = R.id.shortcut_space
        val space = ViewLookup.findChildViewById(R.id.shortcut_space, this)
        if (space != null) {
            missingId = R.id.shortcut_summary_frame
            val summaryFrame =
                ViewLookup.findChildViewById(R.id.shortcut_summary_frame, this) as FrameLayout?
            if (summaryFrame != null) {
                missingId = R.id.shortcut_summary_icon
                val summaryIcon =
                    ViewLookup.findChildViewById(R.id.shortcut_summary_icon, this) as AppCompatImageView?
                if (summaryIcon != null) {
                    missingId = R.id.shortcut_summary_text
                    val summaryText =
                        ViewLookup.findChildViewById(R.id.shortcut_summary_text, this) as AppCompatTextView?
                    if (summaryText != null) {
                        missingId = R.id.shortcut_title
                        val title =
                            ViewLookup.findChildViewById(R.id.shortcut_title, this) as DelayedMarqueeTextView?
                        if (title != null) {
                            return CardBinding(this, space, summaryFrame, summaryIcon, summaryText, title)
                        }
                    }
                }
            }
        }
        // missingId names the first view that was not found.
        val resourceName = resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: $resourceName")
    }

    /**
     * When expanded, the card is always enabled. When collapsed, it is enabled only while
     * selected. For example, expanded false and selected false disables it.
     */
    private fun refreshState() {
        val enabled =
            if (!expanded) {
                isSelected
            } else {
                true
            }

        // The guard skips setEnabled when the value would not change.
        if (isEnabled != enabled) {
            isEnabled = enabled
        }

        (binding.subtitle as DelayedMarqueeTextView).apply {
            visibility = if (expanded) VISIBLE else INVISIBLE
            isSelected = this@Shortcut.isSelected
        }
    }

    /**
     * refreshState runs after super, so it reads the new selected value.
     */
    override fun setSelected(selected: Boolean) {
        super.setSelected(selected)
        refreshState()
    }
}
