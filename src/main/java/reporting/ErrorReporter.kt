package reporting

import app.screen.Logger2

/** Errors worth keeping: logged, and kept with the crash reports when those are on. */
object ErrorReporter {
    @JvmStatic
    fun report(tag: String, message: String) {
        Logger2.logError2(tag, message)
    }
}
