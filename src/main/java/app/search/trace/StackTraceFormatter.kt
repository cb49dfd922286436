package app.search.trace

import f8.a_2

class StackTraceFormatter: a_2.a_3() {
    override fun g(element: StackTraceElement): String {
        val sb = StringBuilder()
        sb.append("universal-search$")
        sb.append(element.fileName)
        sb.append(":")
        sb.append(element.lineNumber)
        return sb.toString()
    }
}
