/*
 * Mirrors focus onto views according to a mode fixed at construction. Modes 0 and 1 behave
 * identically: they copy focus to the title view of a view whose tag is a
 * ZenlaNexBaseFragment.EpgViewHolder. Mode 2 copies it to every direct child of a ViewGroup, mode
 * 3 to the view itself, and any other mode shows the keyboard on focus and hides it on blur.
 */
package app.zenlanex

import android.view.ViewGroup
import app.util4.AppUtils

class FocusChangeListener(
    private val mode: Int,
) : android.view.View.OnFocusChangeListener {
    override fun onFocusChange(view: android.view.View?, hasFocus: Boolean) {
        when (mode) {
            0 -> {
                // Views with no tag, or with a tag of another type, are left unchanged.
                if (view != null && view.tag != null && view.tag is ZenlaNexBaseFragment.EpgViewHolder) {
                    (view.tag as ZenlaNexBaseFragment.EpgViewHolder).titleView.isSelected = hasFocus
                }
            }

            1 -> {
                if (view != null && view.tag != null && view.tag is ZenlaNexBaseFragment.EpgViewHolder) {
                    (view.tag as ZenlaNexBaseFragment.EpgViewHolder).titleView.isSelected = hasFocus
                }
            }

            2 -> {
                if (view is ViewGroup) {
                    val container = view
                    // Only direct children change; deeper descendants keep their selected state.
                    for (i in 0 until container.childCount) {
                        container.getChildAt(i).isSelected = hasFocus
                    }
                }
            }

            3 -> {
                view!!.isSelected = hasFocus
            }

            else -> {
                if (hasFocus) {
                    AppUtils.showKeyboard(view!!)
                } else {
                    AppUtils.hideKeyboard(view!!)
                }
            }
        }
    }
}
