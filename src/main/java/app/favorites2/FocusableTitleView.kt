package app.favorites2

import android.view.View

/** A screen title bar: its text, its button and the view that takes focus in it. */
interface FocusableTitleView {
    val focusableView: View?

    fun setTitle(string: String)

    fun setOnButtonClickListener(l: View.OnClickListener)
}
