/*
 * Click handler for the watchlist dialog's buttons, where the action code picks the reaction:
 * switch the schedule to recording or reminder, start timeshift playback, or remove the entry.
 */
package watchlist

import android.view.View
import android.widget.Toast
import app.live3.LiveManager
import tv.solvinia.mol3.zenlanex.ZenlaNexActivity
import tv.solvinia.mol3.real3.R

internal class WatchlistActionListener(private val dialog: WatchlistDialog, private val action: Int) : View.OnClickListener {

    override fun onClick(v: View) {
        when (action) {
            // Actions 0 and 1 both go to applyRepeatType, with type 1 plus the recording label or
            // type 0 plus the reminder label.
            0 -> dialog.applyRepeatType(1, dialog.getString(R.string.set_recording))
            1 -> dialog.applyRepeatType(0, dialog.getString(R.string.set_reminder))
            2 -> {
                // The channel is looked up by the programme's channel uid; if none is found, a
                // not-supported toast replaces the launch, and the dialog closes either way.
                LiveManager.Holder.INSTANCE.getChannel(dialog.watchlistItem.getEpg().channelUid)
                    ?.let {
                        ZenlaNexActivity.Launcher.start(
                            dialog.requireActivity(),
                            it,
                            dialog.watchlistItem.getEpg()
                        )
                    }
                    ?: Toast.makeText(
                        dialog.activity,
                        dialog.getString(R.string.not_supported),
                        Toast.LENGTH_SHORT
                    ).show()
                dialog.dismiss()
            }
            else -> {
                // Any code above 2 removes the item, notifies the optional listener, then closes.
                dialog.watchlistMgr.remove(dialog.watchlistItem)
                dialog.watchlistListener?.onRemoved(dialog.watchlistItem)
                dialog.dismiss()
            }
        }
    }
}
