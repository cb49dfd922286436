package app.dialog3

import app.channel.state.ServerWrapper
import app.screen.logInfo

/**
 * A failed or finished refresh closes the owning dialog; its start is only logged, the dialog
 * showing its loading state meanwhile.
 */
class ChannelRefreshListener(private val owner: ChannelRefreshDialog) : ServerWrapper.ServerRegisterListener {
    override fun onStart() {
        logInfo(TAG, "onStarted")
    }

    override fun onError() {
        logInfo(TAG, "onFailed")
         owner.dismiss()
    }

    override fun onSuccess() {
        logInfo(TAG, "onSuccess")
         owner.dismiss()
    }

    companion object {
        private const val TAG = "ChannelRefreshDialog"
    }
}
