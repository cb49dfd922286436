package app.server

/**
 * Wraps a callback so it runs only when run is called.
 */
class EnableConfirmAction(val callback: () -> Unit) {
    fun run() {
        callback.invoke()
    }
}
