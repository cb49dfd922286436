package app.login

import android.content.DialogInterface

/**
 * Cancelling the login prompt of a connect screen gives up the connection, as Back does there.
 */
class CancelDismissListener(
    private val dialog: ConnectReqLoginDialog,
    private val fragment: BaseConnectProgressFragment
) : DialogInterface.OnCancelListener {
    override fun onCancel(d: DialogInterface?) {
        if (fragment.loginDialog === dialog) {
            fragment.loginDialog = null
        }
        fragment.isEnabled()
    }
}
