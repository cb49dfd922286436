/*
 * Shows a one-button info dialog whose text depends on the interrupt type. RecordInterruptGate
 * checks the type's skip preference. If it is set, the gate runs onConfirm at once; if not, it
 * shows the dialog. The dialog's callback then runs onConfirm, and cancelling runs onCancel. show2
 * serves callers that have no cancel action. Types outside 1 to 3 throw
 * NoWhenBranchMatchedException, both in the gate and in descriptionRes.
 */
package app.dialog3

import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import app.prefs.Preferences
import tv.solvinia.mol3.real3.R

class RecordInterruptDialog(
    context: Context,
    val type: Int
) : OneButtonDialogFragment(
    context.getString(R.string.info),
    context.getString(descriptionRes(type)),
    null,
    context.getString(R.string.ok),
    R.drawable.ic_round_border_info,
    context.getString(R.string.do_not_show_again)
) {
    /**
     * The gate sets this before showing the dialog; if it stays null, the callback runs nothing.
     */
    var onConfirm: (() -> Unit)? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The lambda reads onConfirm when it is invoked, so a value assigned after onCreate is
        // still used.
        callback = DialogCallBack {
            onConfirm?.invoke()
        }
    }

    object RecordInterruptGate {
        fun showIfNeeded(
            activity: FragmentActivity,
            type: Int,
            onConfirm: Runnable,
            onCancel: Runnable?
        ) {
            val shouldSkip = when (type) {
                TYPE_REC_INTERRUPT_INSTANCE ->
                    Preferences.getBooleanPref("pref_rec_interrupt_instance", false)

                TYPE_REC_INTERRUPT_ALARM ->
                    Preferences.getBooleanPref("pref_rec_interrupt_alarm", false)

                TYPE_REC_INTERRUPT_AWAY_FROM_LIVE ->
                    Preferences.getBooleanPref("pref_rec_interrupt_away_from_live", false)

                else -> throw NoWhenBranchMatchedException()
            }

            // With the preference true, no dialog appears and the action runs at once, on the
            // caller's thread.
            if (shouldSkip) {
                onConfirm.run()
                return
            }

            // For example, type 2 with pref_rec_interrupt_alarm false builds the dialog with the
            // alarm description.
            val dialog = RecordInterruptDialog(activity, type).apply {
                this.onConfirm = {
                    onConfirm.run()
                }
                this.cancelListener = DialogInterface.OnCancelListener {
                    onCancel?.run()
                }
            }

            dialog.show(
                activity.supportFragmentManager,
                "RecordInterruptDialog"
            )
        }
    }

    companion object {
        const val TYPE_REC_INTERRUPT_INSTANCE = 1
        const val TYPE_REC_INTERRUPT_ALARM = 2
        const val TYPE_REC_INTERRUPT_AWAY_FROM_LIVE = 3

        @JvmStatic
        fun show2(
            activity: FragmentActivity,
            type: Int,
            onConfirm: Runnable
        ) {
            RecordInterruptGate.showIfNeeded(
                activity = activity,
                type = type,
                onConfirm = onConfirm,
                onCancel = null
            )
        }

        private fun descriptionRes(type: Int): Int =
            when (type) {
                TYPE_REC_INTERRUPT_INSTANCE -> R.string.desc_record_interrupt
                TYPE_REC_INTERRUPT_ALARM -> R.string.desc_set_alarm_interrupt
                TYPE_REC_INTERRUPT_AWAY_FROM_LIVE -> R.string.desc_record_interrupt_vod
                else -> throw NoWhenBranchMatchedException()
            }
    }
}
