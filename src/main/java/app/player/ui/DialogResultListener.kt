package app.player.ui

import app.dialog3.OnOptionSelectedListener
import app.dialog3.TwoButtonDialog
import app.server.EnableConfirmAction
import kotlinx.coroutines.g_2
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
                    // wrapped in EnableConfirmAction, to g_2.r.
                    dialog.showLoading()
                    g_2.r(
                        g_2.c(Dispatchers.IO.plus(g_2.d())),
                        null,
                        0,
                        EnableConfirmAction(onOk, null),
                        3
                    )
                } else {
                    dialog.dismiss()
                }
            }
        }
    }
}
