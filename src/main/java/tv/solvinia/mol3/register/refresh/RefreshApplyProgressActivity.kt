package tv.solvinia.mol3.register.refresh

import android.os.Bundle
import android.view.View
import serverdata.BaseDataAction
import serverdata.ServerDataApplier
import tv.solvinia.mol3.real3.R

/**
 * Shown while refreshed server data is being applied; closes itself once ServerDataApplier
 * reports the data applied, or at once when it was applied before the screen opened.
 */
class RefreshApplyProgressActivity : BaseDataAction() {

    private val appliedListener = object : ServerDataApplier.AppliedListener {
        override fun onApplied() {
            finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        topIcon.setImageResource(R.drawable.ic_refresh_contents)
        dialogTitle.setText(R.string.update_in_progress)
        dialogMessage.setText(R.string.refresh_apply_progress_message)
        dialogMessageSub.visibility = View.GONE
        firstButton.visibility = View.GONE
        secondButton.visibility = View.GONE

        ServerDataApplier.getInstance().listeners.addIfAbsent(appliedListener)
        // Opened after the apply has ended (it ends before a new screen is up, or the app comes
        // back to the foreground after it): nothing to wait for.
        if (ServerDataApplier.getInstance().applied) {
            finish()
        }
    }

    override fun onDestroy() {
        ServerDataApplier.getInstance().listeners.remove(appliedListener)
        super.onDestroy()
    }
}
