package f8

/** Log tag helpers. */
object LogTags {
    /** Makes the tag a log line carries from the stack element [tagFor] is given; by default the class's simple name. */
    open class Formatter {
        open fun tagFor(element: StackTraceElement): String? =
            element.className.substringAfterLast('.').substringBefore('$')
    }
}
