package f8

/** Log tag helpers. */
object a_2 {
    /** Makes the tag a log line carries from the stack element [g] is given; by default the class's simple name. */
    open class a_3 {
        open fun g(element: StackTraceElement): String? =
            element.className.substringAfterLast('.').substringBefore('$')
    }
}
