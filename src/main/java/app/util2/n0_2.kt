package app.util2

import dagger.hilt.internal.Preconditions

/**
 * The argument checks that generated Hilt code runs: [e] for a value a provider returns, [f] for
 * a state that must hold.
 */
@Suppress("ClassName")
object n0_2 {
    @JvmStatic
    fun <T> e(value: T): T = dagger.internal.Preconditions.checkNotNullFromProvides(value)

    @JvmStatic
    fun f(expression: Boolean, message: String) {
        Preconditions.checkState(expression, message)
    }
}
