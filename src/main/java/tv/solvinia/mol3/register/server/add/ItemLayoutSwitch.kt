/*
 * A settings row holding a switch, inflated from its own layout into this view. Clicks on the
 * switch's container go to a ClickDispatcher, and toggleSwitch flips the switch from outside; the
 * container is also reported as the first focusable view. Change listeners are wrapped in
 * SwitchCheckListener before they are attached to the switch.
 */
package tv.solvinia.mol3.register.server.add

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.CompoundButton
import android.widget.Switch
import app.ui.click2.ClickDispatcher
import app.login.SwitchCheckListener
import tv.solvinia.mol3.real3.R

class ItemLayoutSwitch @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet?,
    defStyle: Int = 0
) : ItemLayout(context, attributeSet, defStyle) {

    companion object {
        const val DEFAULT_FLAGS = 0

        @JvmStatic
        fun toggleSwitch(layout: ItemLayoutSwitch) {
            layout.switch.apply {
                // Setting isChecked on a Switch notifies its attached checked-change listener when
                // the state actually changes.
                isChecked = !isChecked
            }
        }
    }

    /**
     * Resolved on first use, which must come after the inflate in init.
     */
    private val switchContainer: View by lazy {
        findViewById(R.id.container_add_server_switch_item)
    }

    private val switch: Switch by lazy {
        findViewById(R.id.switch_add_server_switch_item)
    }

    override val firstFocusableView: View?
        get() = switchContainer

    fun setChecked(checked: Boolean) {
        switch.isChecked = checked
    }

    fun setOnCheckedChangeListener(listener: CompoundButton.OnCheckedChangeListener) {
        switch.setOnCheckedChangeListener(
            SwitchCheckListener(listener, DEFAULT_FLAGS)
        )
    }

    init {
        LayoutInflater.from(context).inflate(R.layout.layout_content_manager_add_server_switch_item, this)
        switchContainer.setOnClickListener(
            ClickDispatcher(this, 21)
        )
    }
}
