/*
 * Routes a switch change by kind. 0 forwards the change to target as a listener; any other value
 * treats target as the portal form and shows or hides its credential fields.
 */
package app.login

import android.view.View
import android.widget.CompoundButton

class SwitchCheckListener(private val target: Any, private val kind: Int) :
        CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(button: CompoundButton?, isChecked: Boolean) {
        when (kind) {
            0 -> {  // ItemLayoutSwitch OnCheckedChangeListener
                // A target of the wrong type for its kind throws ClassCastException.
                target as CompoundButton.OnCheckedChangeListener
                target.onCheckedChanged(button, isChecked)
            }
            else -> {  // AbstractAddPortalFragment user id / password toggle
                target as AbstractAddPortalFragment
                if (isChecked) {
                    target.userIdLayout.visibility = View.VISIBLE
                    target.userPwdLayout.visibility = View.VISIBLE
                } else {
                    // Turning the switch off also clears both fields, so a later commit reads
                    // empty credentials.
                    target.userIdLayout.visibility = View.GONE
                    target.userPwdLayout.visibility = View.GONE
                    target.userIdLayout.text = ""
                    target.userPwdLayout.text = ""
                }
            }
        }
    }
}
