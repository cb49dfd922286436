/*
 * Moves focus to the next shown row of the owning edit fragment when an input row asks for it. It
 * hides the soft keyboard first unless that target is itself an EditText, and does nothing when
 * there is no next row.
 */
package app.login

import android.content.Context
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import tv.solvinia.mol3.register.server.add.ItemLayoutEditText

class InputFocusHelper(private val owner: BaseServerEditFragment) : ItemLayoutEditText.OnNextFocusListener {
    private val inputMethodManager = owner.requireContext().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager

    override fun onNextFocus() {
        owner.nextFocusedView?.also {
            if (it !is EditText) {
                val token = owner.itemContainer.windowToken
                inputMethodManager.hideSoftInputFromWindow(token, 0)
            }

            it.requestFocus()
        }
    }
}
