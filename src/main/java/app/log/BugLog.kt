package app.log

import app.util.AppHelpers

object BugLog {
    /**
     * Appends [value] to the message begun in [builder] and logs the whole line as an error
     * under [tag].
     */
    @JvmStatic
    fun appendAndLog(builder: StringBuilder, value: Any?, tag: String) {
        builder.append(value)
        AppHelpers.logError(tag, builder.toString())
    }
}
