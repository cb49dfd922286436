package tasks

/** Work that can say whether it is still going on. */
interface RunningTask {
    fun isRunning(): Boolean
}
