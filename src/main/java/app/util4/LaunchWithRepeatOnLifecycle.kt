/*
 * run() suspends until the owner is destroyed, starting block whenever the lifecycle reaches
 * minState and cancelling it when it drops below.
 */
package app.util4

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.repeatOnLifecycle
import kotlinx.coroutines.CoroutineScope

class LaunchWithRepeatOnLifecycle(
    private val lifecycleOwner: LifecycleOwner,
    private val minState: Lifecycle.State,
    private val block: suspend CoroutineScope.() -> Unit
) {
    suspend fun run() {
        lifecycleOwner.repeatOnLifecycle(minState,block)
    }
}
