package kotlinx.coroutines

import androidx.lifecycle.LifecycleCoroutineScope
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope

/** Lifecycle scope lookup under the short name the app uses. */
object h0_2 {
    /** The coroutine scope tied to [owner]'s lifecycle. */
    @JvmStatic
    fun f(owner: LifecycleOwner): LifecycleCoroutineScope = owner.lifecycleScope
}
