/*
 * Restricts focus movement within the server detail area. A downward search never finds a target.
 * A left move that does not land on a CustomImageButton is redirected to a view the listener
 * supplies. Both focusSearch overloads apply this rule; they differ only in whether ancestors of
 * the found view are checked.
 */
package tv.solvinia.mol3.register.server.detail

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout
import tv.solvinia.mol3.register.CustomImageButton

class ServerDetailLayout : RelativeLayout {
    /**
     * When this is null, left moves keep the normally found view.
     */
    var listener: FocusFallbackListener? = null

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context, attrs, defStyleAttr
    )

    interface FocusFallbackListener {
        fun provideFallbackView(): View?
    }

    override fun focusSearch(direction: Int): View? {
        val searchView: View? = super.focusSearch(direction)
        when (direction) {
            // Only the found view itself is checked here, not its parents.
            View.FOCUS_LEFT -> if (searchView !is CustomImageButton) {
                listener?.let {
                    // The fallback may itself be null, in which case no next focus target is
                    // returned.
                    return it.provideFallbackView()
                }
            }
            View.FOCUS_DOWN -> return null // prevent focus down
        }
        return searchView
    }

    override fun focusSearch(focused: View?, direction: Int): View? {
        val searchView: View? = super.focusSearch(focused, direction)
        when (direction) {
            View.FOCUS_LEFT -> {
                // check search view or one of its parents is CustomImageButton
                var view : View? = searchView
                var isCustomView = searchView is CustomImageButton
                // Walks up while the parent is a View, stopping at the root. A null search result
                // skips the loop and goes to the fallback.
                while(!isCustomView && view?.parent is View) {
                    if (view.parent is CustomImageButton) {
                        isCustomView = true
                        break
                    }
                    view = view.parent as View
                }

                if (isCustomView) {
                // accept searchView
                } else {
                    listener?.let {
                        return it.provideFallbackView()
                    }
                }
            }
            View.FOCUS_DOWN -> return null // prevent focus down
        }
        return searchView
    }
}
