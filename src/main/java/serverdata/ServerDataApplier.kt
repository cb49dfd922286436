/*
 * Coordinates applying refreshed server data through a single lazily created instance and a small
 * state machine. refreshListener moves to REFRESH_COMPLETE when a refresh changed servers. It then
 * applies at once if the screen is off, or asks the user through a confirm dialog, and
 * screenListener also applies on screen off. startApply moves to APPLY_START and asks the server
 * store to apply; onRefreshApplied moves to APPLIED and notifies listeners. Every state change
 * runs on the main thread, and weakContext must be set before any activity is launched.
 */
package serverdata

import android.content.Context
import android.content.Intent
import android.os.Looper
import app.channel.state.ServerRefreshWrapper
import app.live3.LiveManager
import app.screen.Logger2
import app.screen.ScreenMgr
import java.lang.ref.WeakReference
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import tv.solvinia.mol3.common.util.AppLifeCycleObserver
import tv.solvinia.mol3.register.refresh.RefreshApplyConfirmDialog
import tv.solvinia.mol3.register.refresh.RefreshApplyProgressActivity
import tv.solvinia.molprovider.module.db.MolProvider

class ServerDataApplier {

    companion object Holder {
        private const val TAG = "ServerDataApplier"

        /**
         * Kotlin's lazy is synchronized by default, so concurrent first calls to getInstance still
         * build only one instance.
         */
        val instanceLazy = lazy {
            ServerDataApplier()
        }

        fun getInstance(): ServerDataApplier = instanceLazy.value
    }

    /**
     * launchActivity throws if it is called before this is assigned; a cleared reference only
     * skips the launch.
     */
    lateinit var weakContext: WeakReference<Context>

    interface AppliedListener {
        fun onApplied()
    }

    /**
     * Declaration order matters because onStart compares states by ordinal using the
     * APPLY_START..APPLIED range.
     */
    private enum class State {
        INITIATED,
        REFRESH_COMPLETE,
        APPLY_START,
        APPLIED
    }

    private val scope = CoroutineScope(Dispatchers.Main)

    /**
     * Copy-on-write lets listeners add or remove themselves during the onApplied loop without
     * breaking the iteration.
     */
    val listeners = CopyOnWriteArrayList<AppliedListener>()

    private var state = State.INITIATED
        set(value) {
            Logger2.logInfo(TAG, "change state - $field -> $value")
            field = value
        }

    /** True once the refreshed data is applied, until the next refresh ends. */
    val applied: Boolean
        get() = state == State.APPLIED

    val refreshListener = object : ServerRefreshWrapper.RefreshCallback {
        override fun onRefreshEnded(serverIds: List<Int>, refreshedServerIds: List<Int>, callback: Boolean) {
            // An empty refreshedServerIds list means no server changed, so state and UI are left
            // untouched.
            if (refreshedServerIds.isNotEmpty()) {
                scope.launch {
                    state = State.REFRESH_COMPLETE

                    if (ScreenMgr.instance.screenOff) {
                        Logger2.logInfo(TAG, "refresh onEnded - start apply cause standby")

                        startApply()
                    } else if (callback && AppLifeCycleObserver.started) {
                        launchActivity(RefreshApplyConfirmDialog::class.java)
                    }
                }
            }
        }

        override fun onRefreshApplied(serverIds: List<Int>) {
            // This runs on the calling thread, before the state change and listener calls posted
            // to the main thread.
            LiveManager.Holder.instance.refreshOttServer(serverIds.toMutableList())

            scope.launch {
                Logger2.logInfo(TAG, "onApplied")
                state = State.APPLIED

                listeners.forEach { it.onApplied() }
            }
        }
    }

    val lifecycleListener = object : AppLifeCycleObserver.Listener {
        override fun onStart() {
            Logger2.logInfo(TAG, "onStart")

            // Example: APPLY_START or APPLIED reopens the progress activity when the app returns
            // to the foreground, while INITIATED or REFRESH_COMPLETE does not.
            if (state in State.APPLY_START..State.APPLIED) {
                Logger2.logInfo(
                    TAG, "start RefreshApplyProgressActivity cause app life cycle onStart"
                )
                launchActivity(RefreshApplyProgressActivity::class.java)
            }
        }

        override fun onStop() {}
    }

    val screenListener = object : ScreenMgr.ScreenListener {
        override fun onScreenOn() {}

        override fun onScreenOff() {
            Logger2.logInfo(TAG, "onScreenOff - start apply cause screen off")

            startApply()
        }
    }

    fun startApply(): Boolean {
        // require throws IllegalArgumentException off the main thread, so screenListener and the
        // confirm-dialog click that call this must run on the main thread.
        require(Thread.currentThread() == Looper.getMainLooper().thread) { "startApply - only call in main thread" }

        // When the store has no updated data ready, this returns false and leaves the state
        // unchanged.
        return if (MolProvider.serverPlaylistStore.isReadyToApplyUpdatedData()) {
            Logger2.logInfo(TAG, "startApply")

            state = State.APPLY_START

            MolProvider.getServerStore().applyUpdatedServerData()

            if (AppLifeCycleObserver.started) {
                Logger2.logInfo(
                    TAG, "start RefreshApplyProgressActivity cause startApply"
                )
                launchActivity(RefreshApplyProgressActivity::class.java)
            }

            true
        } else {
            Logger2.logInfo(TAG, "startApply - data not ready")

            false
        }
    }

    fun launchActivity(clazz: Class<out BaseDataAction>) {
        weakContext.get()?.let {
            val intent = Intent(it, clazz)
            // NEW_TASK is needed because the stored context may not be an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            it.startActivity(intent)
        }
    }
}
