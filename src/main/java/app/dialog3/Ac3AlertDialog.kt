package app.dialog3

import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import app.zenlanex.CallbackDispatcher
import tv.solvinia.mol3.real3.R

/**
 * NO_VALUE (0) fills the constructor argument after the drawable. OK opens the vendor market on
 * the audio codec package; Cancel with the box ticked stops the prompt (CallbackDispatcher kind 2).
 */
class Ac3AlertDialog(context: FragmentActivity): TwoButtonDialog(
    context.getString(R.string.notice),
    context.getString(R.string.ac3_content_alert),
    null,
    context.getString(R.string.ok),
    context.getString(R.string.cancel),
    R.drawable.ic_round_border_info,
    NO_VALUE,
    context.getString(R.string.do_not_show_again)
) {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        callback = CallbackDispatcher(this, 2)
    }

    companion object {
        const val NO_VALUE = 0
    }
}
