package kotlinx.coroutines

/**
 * Lets a child report its cancellation cause to its parent job.
 */
interface ChildHandle : DisposableHandle {
    /**
     * @param cause cancellation cause.
     */
    public fun childCancelled(cause: Throwable): Boolean

    /**
     * Returns the reference to the parent job.
     */
    public val parent: Job?
}
