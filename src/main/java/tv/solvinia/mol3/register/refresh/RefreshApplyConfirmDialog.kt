package tv.solvinia.mol3.register.refresh

import android.os.Bundle
import android.view.View
import serverdata.BaseDataAction
import serverdata.ConfirmClickListener
import tv.solvinia.mol3.real3.R

/**
 * Opened when a refresh brought new server data while the app is in use: the first button
 * applies the data now, the second leaves it for later (it is applied when the screen goes off).
 */
class RefreshApplyConfirmDialog : BaseDataAction() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        topIcon.setImageResource(R.drawable.ic_refresh_contents)
        dialogTitle.setText(R.string.refresh_contents_complete)
        dialogMessage.setText(R.string.refresh_apply_confirm_message)
        dialogMessageSub.visibility = View.GONE

        firstButton.setText(R.string.apply_now)
        firstButton.setOnClickListener(ConfirmClickListener(this, 0))
        secondButton.setText(R.string.later)
        secondButton.setOnClickListener(ConfirmClickListener(this, 1))
        firstButton.requestFocus()
    }
}
