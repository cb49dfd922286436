/*
 * One focus listener serves three uses, and code picks how the four generic arguments are cast. It
 * drives a delay-type tab, a server tab that shows its edit fragment, or a schedule row item that
 * forwards focus to its presenter. The type parameters check nothing. Arguments in the wrong
 * order, or for the wrong code, throw ClassCastException on the first focus change.
 */
package app.dialog3

import android.view.View
import android.widget.Button
import androidx.leanback.widget.Presenter
import app.login.BaseServerEditFragment
import app.login.ServerTabsFragment
import binding.ConnectLayoutBinding
import kotlinx.coroutines.AppUtils
import schedule.module.ScheduleRowPresenter
import ui.model.HorizontalColumnPayload
import ui.model.VerticalRowPayload

class MultiFocusListener <V, T, M, R>(private val first: V,private val second: T,private val third: M,private val fourth: R,private val code: Int) : View.OnFocusChangeListener {
    override fun onFocusChange(v: View?, hasFocus: Boolean) {
        when (code) {
            TOGGLE_BUTTON -> {
                first as Button

                second as DelayPickerDialog
                third as DelayData
                fourth as ConnectLayoutBinding

                if (hasFocus) {
                    first.isActivated = true
                    first.isSelected = true
                    // The focused tab becomes the dialog's selected type and the other tab is
                    // deselected. Then that type's stored delay is shown. find requires items to
                    // hold an entry for this type, or it throws.
                    second.selectedType = third.delayType
                    if(third.delayType == DelayType.Subtitle){
                        fourth.otherButton.isSelected = false
                    }
                    else{
                        fourth.subtitleButton.isSelected = false
                    }
                    fourth.delayText.text = AppUtils.formatSeconds(second.items.find { it.delayType == third.delayType }!!.delay)
                }
            }
            TOGGLE_SERVER_ADD_TAB -> {
                first as Button
                second as ServerTabsFragment
                third as String
                fourth as BaseServerEditFragment

                if(hasFocus) {
                    first.isSelected = true

                    val existingFragment = second.parentFragmentManager.findFragmentByTag(third)
                    // If the fragment under this tag is already shown, focus only marks the tab;
                    // otherwise the tab's fragment is shown.
                    if (existingFragment != null && existingFragment.view != null && existingFragment.view!!.isShown) {
                        return
                    } else {
                        second.showFragmentFor(first, fourth)
                    }
                } else {
                    // When focus moves into the fragment container, the tab stays selected, so
                    // entering the form does not clear it.
                    if(!second.fragmentContainer.hasFocus()) {
                        first.isSelected = false
                        second.clearSelectedFragment()
                    }
                }
            }
            else -> {
                first as ScheduleRowPresenter
                second as Presenter.ViewHolder
                third as VerticalRowPayload<*>
                fourth as HorizontalColumnPayload
                first.focusChangeListener.onItemFocusChanged(second, third, fourth, hasFocus)
            }
        }
    }

    companion object {
        private const val TOGGLE_BUTTON = 0
        private const val TOGGLE_SERVER_ADD_TAB = 1
    }
}
