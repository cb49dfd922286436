package livedialog

import app.dialog3.OnOptionSelectedListener
import app.dialog3.TwoButtonDialog
import channel.group.Group
import tv.solvinia.mol3.live.channel.Channel
import tv.solvinia.mol3.live.view.LiveFragmentTv

/**
 * The confirm dialog's answer to entering server time shift on a channel other than the one
 * playing: OK (index 0) tunes to that channel in its group, then starts the cloud time shift.
 */
class ServerTimeShiftConfirmListener(
    private val fragment: LiveFragmentTv,
    private val channel: Channel?,
    private val group: Group?,
    private val dialog: TwoButtonDialog,
) : OnOptionSelectedListener {
    override fun onSelected(index: Int) {
        if (index != 0 || channel == null || group == null) {
            return
        }
        fragment.changeChannel(channel, group, true)
        fragment.zenlaNexState.channel = channel
        fragment.zenlaNexState.startCloudTimeshift()
    }
}
