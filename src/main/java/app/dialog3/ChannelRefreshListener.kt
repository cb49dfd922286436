package app.dialog3

import app.channel.state.ServerWrapper
import app.screen.logInfo

/**
 * Registration start and success both close the owning dialog. An error is only logged and leaves
 * the dialog open.
 */
class ChannelRefreshListener(private val owner: ChannelRefreshDialog) : ServerWrapper.ServerRegisterListener {
    override fun onStart() {
        logInfo(TAG, "onFailed")
         owner.dismiss()
    }

    override fun onError() {
        logInfo(TAG, "onStarted")
    }

    override fun onSuccess() {
        logInfo(TAG, "onSuccess")
         owner.dismiss()
    }

    companion object {
        private const val TAG = "ChannelRefreshDialog"
    }
}
