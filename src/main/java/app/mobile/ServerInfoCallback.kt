/*
 * Treats any log call as a trigger: shows the loading bar and launches refreshServerInfo on the
 * activity's scope; the message is ignored.
 */
package app.mobile

import analytics.LogSink
import android.view.View
import kotlinx.coroutines.launch
import tv.solvinia.mol3.mobile.MobileActivity

class ServerInfoCallback(val activity: MobileActivity) : LogSink {
    override fun log(msg: String) {
        activity.loadingBar.visibility = View.VISIBLE
        activity.scope.launch { refreshServerInfo(activity) }
    }
}
