package app.callback

import app.dialog3.OnOptionSelectedListener
import app.dialog3.OneButtonDialogFragment
import app.server.ExpireDataFormatter
import kotlin.jvm.internal.Ref
import tv.solvinia.mol3.real3.R

/**
 * Steps the expiry reminder dialog to its next message each time OK is chosen, and closes it
 * after the last one. [index] is shared with the code that opened the dialog on message 0; an
 * expired source (state 6) shows the error icon, any other the info icon. [kind] is the variant
 * the owner asked for; 7 is the expiry reminder, the only one there is.
 */
internal class ItemClickListener(
    private val index: Ref.IntRef,
    private val messages: List<CharSequence>,
    private val dialog: OneButtonDialogFragment,
    private val reminders: List<ExpireDataFormatter.ExpireData>,
    val kind: Int,
) : OnOptionSelectedListener {
    override fun onSelected(which: Int) {
        index.element++
        if (index.element >= messages.size) {
            dialog.dismiss()
            return
        }
        val message = messages[index.element]
        dialog.messageText = message
        dialog.messageView?.text = message
        val icon = if (reminders[index.element].state == 6) {
            R.drawable.ic_round_border_error
        } else {
            R.drawable.ic_round_border_info
        }
        dialog.iconRes = icon
        dialog.iconView?.setImageResource(icon)
    }
}
