/*
 * Handles the choice made in a two-button dialog. Choice index 0 stores the channel in the owner's
 * state and then switches playback to it within the given group. Any choice, including index 0,
 * dismisses the dialog afterwards.
 */
package app.live

import app.dialog3.OnOptionSelectedListener
import app.dialog3.TwoButtonDialog
import channel.group.Group
import tv.solvinia.mol3.live.channel.Channel
import tv.solvinia.mol3.live.view.LiveFragmentTv

class ChannelFavoriteListener (
    @JvmField val owner: LiveFragmentTv,
    @JvmField val channel: Channel,
    @JvmField val channelSelection: Group,
    @JvmField val dialog: TwoButtonDialog
) : OnOptionSelectedListener {

	override fun onSelected(typeIndex: Int) {
		if (typeIndex == 0) {
			val state = this.owner.zenlaNexState
			state.channel = this.channel
		    this.owner.changeChannel(this.channel, this.channelSelection, true)
		}
		this.dialog.dismiss()
	}
}
