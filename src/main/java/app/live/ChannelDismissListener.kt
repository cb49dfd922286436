/*
 * When the dialog it is attached to is dismissed, this reports a FAV option change for the held
 * channel to the fragment's option listener.
 */
package app.live

import android.content.DialogInterface
import app.live2.ChannelMark
import tv.solvinia.mol3.live.channel.Channel
import tv.solvinia.mol3.live.view.BaseLiveFragment

class ChannelDismissListener (
@JvmField val channel: Channel,
@JvmField val listener: BaseLiveFragment.ChannelOptionListener
) : DialogInterface.OnDismissListener {

	override fun onDismiss(dialog: DialogInterface?) {
		this.listener.onChannelOptionChanged(ChannelMark.FAV, channel)
	}
}
