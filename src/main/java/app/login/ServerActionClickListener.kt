package app.login

import android.view.View

/**
 * The two buttons of a server form. Action 1 checks the nickname and URL, then either reconnects
 * the server (when [BaseServerEditFragment.canApply] says a connection value changed) or applies
 * the form to it; any other action closes the form.
 */
class ServerActionClickListener(private val fragment: BaseServerEditFragment, private val action: Int) :
    View.OnClickListener {
    override fun onClick(v: View?) {
        if (action != 1) {
            BaseServerEditFragment.closeSelf(fragment)
            return
        }
        val server = fragment.getServer()
        val valid = BaseServerEditFragment.ServerInputValidator.validateInput(
            server.id,
            fragment.context,
            fragment.screenTitle,
            fragment.screenSubtitle
        )
        if (!valid) return

        if (fragment.canApply(server)) {
            ConnectProgressAction(fragment, server).invoke()
        } else {
            fragment.onApplyServer(server)
        }
    }
}
