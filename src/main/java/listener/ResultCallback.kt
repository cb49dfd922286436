package listener

/** Told once when a load ends; 0 means it succeeded. */
interface ResultCallback {
    fun onResult(result: Int)
}
