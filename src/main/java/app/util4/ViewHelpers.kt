package app.util4

import android.content.Context
import androidx.appcompat.widget.AppCompatImageView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job

/** Cancels any load into this view and clears it. */
fun AppCompatImageView.clear() = clearImage()

fun showToast(context: Context, resId: Int, duration: Int) =
    app.screen.AppUtils.showToast(context, resId, duration)

/**
 * Runs [collector] each time this owner reaches [state] and cancels it when the owner drops
 * below.
 */
fun LifecycleOwner.launchWithLifecycle(
    state: Lifecycle.State = Lifecycle.State.STARTED,
    collector: suspend CoroutineScope.() -> Unit
): Job = launchRepeatOnLifecycle(lifecycleState = state, block = collector)
