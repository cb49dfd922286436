package app.player.ui

import app.dialog3.OnOptionSelectedListener
import app.dialog3.TwoButtonDialog
import app.server.EnableConfirmAction
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.Dispatchers

class DialogResultListener(
    private val type: Int,
    private val onOk: () -> Unit,
    private val dialog: TwoButtonDialog
) : OnOptionSelectedListener {

    /**
     * Without an explicit type, onOk runs before the dialog closes.
     */
    constructor(onOk: () -> Unit, dialog: TwoButtonDialog) : this(1, onOk, dialog)

    // type 0: dismiss first, 1: run the action first, otherwise run the action in the background
    override fun onSelected(index: Int) {
        when (type) {
            0 -> {
                dialog.dismiss()
                // Only index 0 confirms; any other index just closes.
                if (index == 0) {
                    onOk()
                }
            }
            1 -> {
                when (index) {
                    0 -> onOk()
                }
                dialog.dismiss()
            }
            else -> {
                if (index == 0) {
                    // On confirm this branch never dismisses. It shows loading and hands onOk,
                    // wrapped in EnableConfirmAction, to a new IO scope.
                    dialog.showLoading()
                    CoroutineScope(Dispatchers.IO.plus(Job())).launch(block = EnableConfirmAction(onOk, null))
                } else {
                    dialog.dismiss()
                }
            }
        }
    }
}
