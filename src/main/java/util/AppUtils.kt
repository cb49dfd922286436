package util

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import favorite.FavoriteTarget
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job

object AppUtils {
    /** Runs [block] each time [owner] reaches [state] and cancels it when the owner drops below. */
    fun launchWithLifecycle(
        owner: LifecycleOwner,
        state: Lifecycle.State = Lifecycle.State.STARTED,
        block: suspend CoroutineScope.() -> Unit
    ): Job = app.util4.AppUtils.launchWithLifecycle(owner, state, block)

    fun collectSource(scope: CoroutineScope, target: FavoriteTarget, callback: (Boolean) -> Unit): Job =
        util.collectSource(scope, target, callback)
}
