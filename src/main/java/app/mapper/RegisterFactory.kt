package app.mapper

import app.log.AppLog

/**
 * Makes the tag formatter that [factory] builds the one that tags AppLog lines from now on.
 */
fun registerFactory(factory: () -> Any) {
    AppLog.tagFormatter = factory() as f8.LogTags.Formatter
}
