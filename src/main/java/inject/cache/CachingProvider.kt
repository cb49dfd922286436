package inject.cache

import javax.inject.Provider

/**
 * Asks the wrapped provider once and hands out that same instance from then on. The first get
 * is synchronized, so two threads never build two instances.
 */
class CachingProvider<T>(delegate: Provider<T>) : Provider<T> {
    @Volatile
    private var provider: Provider<T>? = delegate

    @Volatile
    private var instance: Any? = UNSET

    @Suppress("UNCHECKED_CAST")
    override fun get(): T {
        var result = instance
        if (result === UNSET) {
            synchronized(this) {
                result = instance
                if (result === UNSET) {
                    result = provider!!.get()
                    instance = result
                    provider = null
                }
            }
        }
        return result as T
    }

    private companion object {
        val UNSET = Any()
    }
}
