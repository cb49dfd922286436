/*
 * Gives the resource ids for a prompt that removes history items, built on ResumeOptions: an info
 * icon, the removal message and subtitle, cancel as action, ok as hint, and clear all history as
 * the default label. The title id is 0.
 */
package app.dialog4

import android.content.Context
import app.resume.ResumeOptions
import dashboard.content.HistoryRemoveListener
import tv.solvinia.mol3.real3.R

internal class RemoveHistoryDialog(context: Context, listener: HistoryRemoveListener) : ResumeOptions(context, listener) {
    override fun getTitleResId(): Int {
        return 0
    }

    override fun getIconResId(): Int {
        return R.drawable.ic_round_border_info
    }

    override fun getDescriptionResIds(): IntArray {
        return intArrayOf(R.string.remove_history_message)
    }

    override fun getActionResId(): Int {
        return R.string.cancel
    }

    override fun getHintResId(): Int {
        return R.string.ok
    }

    override fun getSubtitleResId(): Int {
        return R.string.remove_history
    }

    override fun getDefaultLabelRes(): Int {
        return R.string.clear_all_history
    }

}
