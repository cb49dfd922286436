/*
 * Tags each stack frame as the fixed prefix, file name, colon and line, e.g.
 * "universal-search$Foo.kt:42".
 */
package app.search.trace

import f8.LogTags

class StackTraceFormatter: LogTags.Formatter() {
    override fun tagFor(element: StackTraceElement): String {
        val sb = StringBuilder()
        sb.append("universal-search$")
        sb.append(element.fileName)
        sb.append(":")
        sb.append(element.lineNumber)
        return sb.toString()
    }
}
