package checks

import android.app.Application
import android.content.Context
import dagger.hilt.android.internal.Contexts
import dagger.internal.Preconditions

/**
 * The checks the components run on provided values: Dagger's and Hilt's own.
 */
object Checks {
    /** Throws NullPointerException when a provider method returned null. */
    @JvmStatic
    fun <T> requireProvided(value: T): T = Preconditions.checkNotNullFromProvides(value)

    /** The Application behind the given context. */
    @JvmStatic
    fun application(context: Context): Application = Contexts.getApplication(context)
}
