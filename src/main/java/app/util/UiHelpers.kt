package app.util

import android.content.Context
import android.view.View
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.navigation.NavController
import app.di.BaseActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import app.util4.finishIfNotReady as finishIfNotReadyOf
import app.util4.launchRepeatOnLifecycle as launchRepeatOnLifecycleOf
import app.util4.showKeyboard as showKeyboardOf

/** Shows the help toast when help toasts are on; a fragment without a context shows nothing. */
fun showHelpToastIfEnabled(context: Context?) {
    if (context != null) {
        BaseActivity.showHelpToastIfEnabled(context)
    }
}

fun View.showKeyboard() = showKeyboardOf()

/** Steps back in this back stack, or finishes [activity] when there is nothing to pop. */
fun NavController.finishIfNotReady(activity: FragmentActivity) = finishIfNotReadyOf(this, activity)

/**
 * Runs [block] each time this owner reaches [state] and cancels it when the owner drops below.
 */
fun LifecycleOwner.launchWithLifecycle(
    state: Lifecycle.State = Lifecycle.State.STARTED,
    block: suspend CoroutineScope.() -> Unit
): Job = launchRepeatOnLifecycleOf(lifecycleState = state, block = block)

fun LifecycleOwner.launchOnLifecycle(
    state: Lifecycle.State = Lifecycle.State.STARTED,
    block: suspend CoroutineScope.() -> Unit
): Job = launchRepeatOnLifecycleOf(lifecycleState = state, block = block)
