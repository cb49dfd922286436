/*
 * Wraps an inflated row for one entry of the add-server form: an edit field plus optional folder,
 * show/hide, remove and add buttons. The constructor inflates the layout, and child views are
 * looked up lazily on first use after that. Left and right focus moves are answered by a
 * FocusNavigator built over those five views in order. Callers turn features on afterwards:
 * setting a folder listener or enabling the hide toggle makes the matching button visible. The
 * password flag on the field's input type is the one piece of state that both the toggle and its
 * icon read.
 */
package tv.solvinia.mol3.register.server.add

import activity.FocusNavigator
import activity.ViewFactory
import android.content.Context
import android.graphics.Typeface
import android.text.InputType
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageButton
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import tv.solvinia.mol3.real3.R

open class ItemLayoutEditText : ItemLayout, ViewFactory {

    companion object {

        /**
         * Flips only the password variation bit and leaves the other input type bits as they are.
         * If the bit is set, xor clears it; otherwise or sets it. The icon is then chosen from the
         * new state, so an input type without the bit shows the plain visibility icon.
         */
        internal fun togglePasswordVisibility(text: ItemLayoutEditText) {
            text.editTextView.let { tv ->
                val inputType = tv.inputType
                tv.inputType = if ((inputType and InputType.TYPE_TEXT_VARIATION_PASSWORD) ==
                    InputType.TYPE_TEXT_VARIATION_PASSWORD
                ) {
                    inputType.xor(InputType.TYPE_TEXT_VARIATION_PASSWORD)
                } else {
                    inputType.or(InputType.TYPE_TEXT_VARIATION_PASSWORD)
                }
                // The typeface is set again after every input type change, because changing the
                // password variation can switch the field's font.
                tv.typeface = Typeface.create("sans-serif-condensed", Typeface.NORMAL)
            }

            val resId: Int = if ((text.editTextView.inputType and InputType.TYPE_TEXT_VARIATION_PASSWORD) ==
                InputType.TYPE_TEXT_VARIATION_PASSWORD) {
                R.drawable.selectable_ic_visibility_off
            } else {
                R.drawable.selectable_ic_visibility
            }

            text.hideButton.setImageDrawable(ResourcesCompat.getDrawable(text.resources, resId, text.context.theme))
        }
    }

    interface OnNextFocusListener {

        fun onNextFocus()
    }

    private val editTextView by lazy {
        findViewById<EditText>(R.id.edit_text_add_server_item)
    }

    private val folderButton by lazy {
        findViewById<ImageButton>(R.id.image_button_folder_add_server_item)
    }

    private val hideButton by lazy {
        findViewById<ImageButton>(R.id.image_button_hide_add_server_item)
    }

    val removeItemButton by lazy {
        findViewById<ImageButton>(R.id.image_button_remove_item_add_server_item)
    }

    val addItemButton by lazy {
        findViewById<ImageButton>(R.id.image_button_add_item_add_server_item)
    }

    /**
     * The order of this list sets the left/right focus order across the row.
     */
    private val focusSearcher by lazy {
        FocusNavigator(arrayListOf<View>(editTextView, folderButton, hideButton, removeItemButton, addItemButton))
    }

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        LayoutInflater.from(context).inflate(R.layout.layout_content_manager_add_server_edit_text_item, this)
    }

    override val firstFocusableView: View
        get() = editTextView

    fun disableEditing() {
        // TYPE_NULL stops keyboard text input, and the text colour marks the field as disabled.
        editTextView.inputType = InputType.TYPE_NULL
        editTextView.setTextColor(resources.getColor(R.color.common_text_disabled, null))
    }

    fun setOnFolderClickListener(listener: OnClickListener?) {
        folderButton.visibility = VISIBLE
        folderButton.setOnClickListener(listener)
    }

    /**
     * Starts the field masked, so the first click on the button reveals the text.
     */
    fun enableHideButton() {
        editTextView.let { tv ->
            tv.inputType = tv.inputType.or(InputType.TYPE_TEXT_VARIATION_PASSWORD)
            tv.typeface = Typeface.create("sans-serif-condensed", Typeface.NORMAL)
        }

        hideButton.visibility = View.VISIBLE
        hideButton.setOnClickListener {
            togglePasswordVisibility(this)
        }
    }

    fun setHint(hint: String) {
        editTextView.hint = hint
    }

    fun setOnNextFocusListener(listener: OnNextFocusListener) {
        // Only IME_ACTION_NEXT is consumed by returning true; any other action returns false so
        // the default editor handling still runs.
        editTextView.setOnEditorActionListener { _: TextView?, i: Int, _: KeyEvent? ->
            if (i != EditorInfo.IME_ACTION_NEXT) {
                return@setOnEditorActionListener false
            }

            listener.onNextFocus()
            return@setOnEditorActionListener true
        }
    }

    var text: String
        get() = editTextView.text.toString()
        set(text) {
            editTextView.setText(text)
        }

    /**
     * Final, so subclasses keep this left/right mapping; up, down and any other direction return
     * null.
     */
    final override fun createView(direction: Int, children: View?): View? {
        return when (direction) {
            View.FOCUS_RIGHT -> focusSearcher.findNextFocusable()
            View.FOCUS_LEFT -> focusSearcher.findPreviousFocusable()
            else -> null
        }
    }
}
