package app.dialog3

import android.content.DialogInterface
import android.view.View
import app.live2.LiveLog
import tv.solvinia.mol3.real3.R
import tv.solvinia.molprovider.module.db.MolProvider

/**
 * Serves both dialog buttons. Only BUTTON_CLICK_FIRST starts a refresh; any other code just
 * dismisses the dialog.
 */
class ButtonClickListener(private val owner: ChannelRefreshDialog, private val code: Int) : View.OnClickListener {
    override fun onClick(view: View?) {
        when (code) {
            BUTTON_CLICK_FIRST -> {
                // Swallow key events while the refresh is running
                owner.dialog?.setOnKeyListener(DialogInterface.OnKeyListener { _, _, _ -> true })
                val channel = owner.channel
                LiveLog.info(TAG, "startRefresh - $channel")
                val uid = channel.uid
                // A refresh is requested only when none is already running for this server. Either
                // way the dialog switches to its loading state below.
                if (!MolProvider.getServerPlaylistStore().isStkChannelUpdating(uid.serverId)) {
                    // The refresh checks that this channel's link can be refreshed, then renews
                    // the links of the server's channels of its type; a batch size of -1 takes
                    // the live (not adult) refresh path.
                    MolProvider.getServerStore().stkRefreshChannels(
                        uid.serverId,
                        uid.streamType.value,
                        uid.channelId,
                        -1
                    )
                } else {
                    LiveLog.warn(TAG, "startRefresh - already updating - $channel")
                }
                owner.titleView.text = owner.getString(R.string.refreshing_channel_list)
                owner.messageView.text = owner.getString(R.string.msg_refreshing_channel_list)
                // The buttons are hidden so a second start cannot be pressed while loading.
                owner.buttonContainer.visibility = View.GONE
                owner.loadingView.visibility = View.VISIBLE
            }
            else -> owner.dismiss()
        }
    }

    companion object {
        const val BUTTON_CLICK_FIRST = 0
        const val BUTTON_CLICK_SECOND = 1
        private const val TAG = "ListenerImplChRefresh"
    }
}
