/*
 * Base for fragments that react when a server is enabled, disabled or swapped for another. While
 * the view exists, one listener sits in the shared ServerWrapper list. Each callback records the
 * change through LiveManager, then on the main thread dismisses the dialog and calls the subclass
 * hook. onViewCreated must run before any callback, because it creates the scope the callbacks
 * launch on.
 */
package app.server

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import app.channel.state.ServerWrapper
import app.dialog3.TwoButtonDialog
import app.live3.LiveManager
import app.screen.Logger2
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

private const val TAG = "ServerEnableFragment"

abstract class ServerEnableFragment : Fragment() {
    /**
     * A new scope is made in each onViewCreated and cancelled in onDestroyView, so a launch after
     * destroy is cancelled before its body runs.
     */
    final lateinit var mainScope: CoroutineScope
    /**
     * Set by subclasses, and dismissed on every toggle event even after the state is saved.
     */
    var dialog: TwoButtonDialog? = null

    private val enabledListener = object : ServerWrapper.ServerToggleListener {
        override fun onEnabled(serverId: Int, isActivated: Boolean) {
            Logger2.logInfo(TAG, "onEnabled - serverId:$serverId, isActivated:$isActivated")
            LiveManager.instance.enableOttServer(serverId, true)
            // Only the UI work moves to the main dispatcher, while the LiveManager update above
            // runs on the thread that delivered the callback.
            mainScope.launch {
                dialog?.dismissAllowingStateLoss()
                onServerEnabled(serverId, isActivated)
            }
        }

        override fun onDisabled(serverId: Int, isActivated: Boolean) {
            Logger2.logInfo(TAG, "onDisabled - serverId:$serverId, isActivated:$isActivated")
            LiveManager.instance.enableOttServer(serverId, false)
            mainScope.launch {
                dialog?.dismissAllowingStateLoss()
                onServerDisabled(serverId, isActivated)
            }
        }

        override fun onInstallerEnabled(
                disabledServerId: Int,
                enabledServerId: Int,
                isDisabledServerActivated: Boolean,
                isEnabledServerActivated: Boolean
        ) {
            Logger2.logInfo(TAG, "onDisabled - serverIdDisabled:$disabledServerId, " +
                    "isDisabledServerActivated:$isDisabledServerActivated, " +
                    "serverIdEnabled:$enabledServerId, isEnabledServerActivated:$isEnabledServerActivated")
            // A negative id means no server was turned off, so -1 skips this and only enables
            // enabledServerId.
            if (disabledServerId >= 0) {
                LiveManager.instance.enableOttServer(disabledServerId, false)
            }
            LiveManager.instance.enableOttServer(enabledServerId, true)

            mainScope.launch {
                dialog?.dismissAllowingStateLoss()
                onServerSwitched(
                        disabledServerId, enabledServerId,
                        isDisabledServerActivated, isEnabledServerActivated
                )
            }
        }
    }

    abstract fun onServerEnabled(serverId: Int, isActivated: Boolean)

    abstract fun onServerDisabled(serverId: Int, isActivated: Boolean)

    abstract fun onServerSwitched(
            disabledServerId: Int,
            enabledServerId: Int,
            isDisabledServerActivated: Boolean,
            isEnabledServerActivated: Boolean
    )

    override fun onDestroyView() {
        super.onDestroyView()

        Logger2.logInfo(TAG, "onDestroyView")

        // Removing this same listener object keeps the shared list from holding the fragment after
        // its view is gone.
        ServerWrapper.toggleListeners.remove(enabledListener)
        mainScope.cancel()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        Logger2.logInfo(TAG, "onViewCreated")

        mainScope = CoroutineScope(Dispatchers.Main)
        // The contains check keeps only one registration for this listener object when the view is
        // created again.
        if (!ServerWrapper.toggleListeners.contains(enabledListener)) {
            ServerWrapper.toggleListeners.add(enabledListener)
        }
    }
}
