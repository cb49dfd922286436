package app.permissions

import android.content.Context
import android.content.Intent
import androidx.activity.ComponentActivity
import androidx.activity.result.contract.ActivityResultContract

/**
 * An activity result contract that is only launched from a ComponentActivity, so its
 * subclasses get the activity itself.
 */
abstract class ResultContract<I, O> : ActivityResultContract<I, O>() {
    abstract fun createIntent(context: ComponentActivity, input: I): Intent

    /** A result known without launching anything, or null to launch [createIntent]'s intent. */
    open fun getSynchronousResult(context: ComponentActivity, input: I): SynchronousResult<O>? = null

    final override fun createIntent(context: Context, input: I): Intent =
        createIntent(context as ComponentActivity, input)

    final override fun getSynchronousResult(context: Context, input: I): SynchronousResult<O>? =
        getSynchronousResult(context as ComponentActivity, input)
}
