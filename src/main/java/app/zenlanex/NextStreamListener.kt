/*
 * Supplies the sequential data source with its next stream URI, taken from the fragment's
 * getNextUrl, and answers true for every end of stream.
 */
package app.zenlanex

import android.net.Uri
import tv.solvinia.mytvonline.exolib.upstream.SequentialDataSourceListener
import tv.solvinia.mytvonline.exolib.util.CommonFuture
import app.screen.Logger2

class NextStreamListener(
    private val fragment: ZenlaNexStkHlsFragment,
) : SequentialDataSourceListener {

    override fun getNextStream(): CommonFuture<Uri> {
        Logger2.logInfo("ZenlaNexStkHlsFragment", "requestNextVod")
        // A new future is stored on the fragment on each call. When getNextUrl returns null, the
        // future is returned without a value and vodUrl is left unchanged.
        fragment.pendingUrlFuture = CommonFuture()
        val requestedUrl = fragment.getNextUrl()
        if (requestedUrl != null) {
            Logger2.logInfo(
                "ZenlaNexStkHlsFragment",
                "requestNextVod url:$requestedUrl",
            )
            fragment.vodUrl = requestedUrl
            fragment.pendingUrlFuture?.put(
                Uri.parse(
                    requestedUrl,
                ),
            )
        }
        return fragment.pendingUrlFuture!!
    }

    override fun onEndOfStream(uri: Uri?): Boolean {
        Logger2.logInfo("ZenlaNexStkHlsFragment", "onEndOfStream playVodUrl:${fragment.vodUrl}")
        return true
    }
}
