package pooling

/** A pool of reusable instances. */
interface InstancePool {
    /** An instance from the pool, or null when it is empty. */
    fun acquire(): Any?

    /** Puts [instance] back; false when the pool has no room for it. */
    fun release(instance: Any?): Boolean
}
