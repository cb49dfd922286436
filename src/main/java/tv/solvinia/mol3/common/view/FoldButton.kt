/*
 * Horizontal, focusable button with an icon and a title, inflated from a layout and held in an
 * ItemHolder whose secondary and tertiary views the code uses as the icon and the title. Styled
 * attributes set the initial label and drawable, and a focus-change handler is added only when the
 * title is non-blank at construction. Both focusSearch overloads let a
 * ScheduleFragment.ScheduleFocusListener redirect down and left focus moves to that fragment's
 * views.
 */
package tv.solvinia.mol3.common.view

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat

import androidx.core.content.res.ResourcesCompat
import androidx.viewbinding.ViewBindings
import app.alarm.ui.FocusChangeHandler
import app.mapper.ItemHolder
import tv.solvinia.mol3.alarm.schedule.ScheduleFragment
import tv.solvinia.mol3.real3.R

class FoldButton : LinearLayoutCompat {

    private val binding: ItemHolder

    /**
     * Any value set here must be a ScheduleFragment.ScheduleFocusListener, because both
     * focusSearch overloads cast to that type.
     */
    var focusSearchListener: FocusSearchListener? = null

    var title: CharSequence
        get() = (binding.tertiary as AppCompatTextView).text
        set(value) {
            (binding.tertiary as AppCompatTextView).text = value
        }

    var iconRes: Int = -1
        set(value) {
            (binding.secondary as AppCompatImageView).setImageResource(value)
        }

    var titleRes: Int = -1
        set(value) {
            (binding.tertiary as AppCompatTextView).setText(value)
        }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        LayoutInflater.from(context).inflate(R.layout.attachment_button_fold, this)

        // Both children of the inflated layout are required
        val foldIcon = ViewBindings.findChildViewById<AppCompatImageView>(this, R.id.fold_icon)
            ?: throw NullPointerException("Missing required view with ID: " + resources.getResourceName(R.id.fold_icon))
        val foldTitle = ViewBindings.findChildViewById<AppCompatTextView>(this, R.id.fold_title)
            ?: throw NullPointerException("Missing required view with ID: " + resources.getResourceName(R.id.fold_title))
        binding = ItemHolder(this, 7, foldIcon, foldTitle)

        val teda = context.obtainStyledAttributes(attrs, R.styleable.FoldButton)

        // Index 1 gives the label and index 0 the drawable; an empty label or a missing drawable
        // keeps whatever the inflated layout shows.
        val label = teda.getString(1)
        val icon = teda.getDrawable(0)

        if (!TextUtils.isEmpty(label))
            (binding.tertiary as AppCompatTextView).text = label

        if (icon != null)
            (binding.secondary as AppCompatImageView).setImageDrawable(icon)

        // Recycled only after both values are read, since the typed array can't be used
        // afterwards.
        teda.recycle()

        // Checked once here, so a title assigned later through title or titleRes does not install
        // the handler.
        if (!title.isBlank()) {
            onFocusChangeListener = FocusChangeHandler(this@FoldButton, 2)
        }

        // apply on this only groups the settings; the padding is the same dimension on all four
        // sides.
        apply {
            isClickable = true
            isFocusable = true

            background = ResourcesCompat.getDrawable(resources, R.drawable.selector_common_button_bg, context.theme)

            gravity = Gravity.CENTER_VERTICAL
            orientation = HORIZONTAL

            val padding = resources.getDimensionPixelSize(R.dimen.fold_button_padding)
            setPadding(padding, padding, padding, padding)
        }
    }

    override fun focusSearch(direction: Int): View? {
        // super runs first. The return inside let exits focusSearch itself, so for FOCUS_DOWN the
        // fragment's categoryGrid replaces super's result, and for FOCUS_LEFT its title view's
        // focusableView does. Other directions, or no listener, return super's result, which may
        // be null.
        return super.focusSearch(direction).apply {
            (focusSearchListener as ScheduleFragment.ScheduleFocusListener?)?.let { listener ->
                val view = when (direction) {
                    FOCUS_DOWN -> listener.fragment.categoryGrid
                    FOCUS_LEFT -> listener.fragment.titleView.focusableView
                    else -> null
                }
                if (view != null) {
                    return view
                }
            }
        }
    }

    override fun focusSearch(focused: View?, direction: Int): View? {
        // Same redirection as the one-argument overload, applied after super searches from
        // focused.
        return super.focusSearch(focused, direction).apply {
            (focusSearchListener as ScheduleFragment.ScheduleFocusListener?)?.let { listener ->
                val view = when (direction) {
                    FOCUS_DOWN -> listener.fragment.categoryGrid
                    FOCUS_LEFT -> listener.fragment.titleView.focusableView
                    else -> null
                }
                if (view != null) {
                    return view
                }
            }
        }
    }

    /**
     * Has no members; it only gives focusSearchListener a type.
     */
    interface FocusSearchListener
    companion object {
        val defValue = 0
    }
}
