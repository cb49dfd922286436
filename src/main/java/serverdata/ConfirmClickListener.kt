/*
 * Click handler for the refresh confirm dialog: type 0 starts applying server data and then closes
 * the dialog, and any other type only closes it.
 */
package serverdata

import android.view.View
import tv.solvinia.mol3.register.refresh.RefreshApplyConfirmDialog

class ConfirmClickListener(
    private val dialog: RefreshApplyConfirmDialog, private val type: Int
) : View.OnClickListener {
    override fun onClick(view: View?) {
        when (type) {
            0 -> {
                ServerDataApplier.getInstance().startApply()
                dialog.finish()
            }

            else -> {
                dialog.finish()
            }
        }
    }
}
