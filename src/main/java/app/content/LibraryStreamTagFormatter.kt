package app.content

import f8.a_2

class LibraryStreamTagFormatter : a_2.a_3() {
    override fun g(element: StackTraceElement): String {
        return "library-stream\$${element.fileName}:${element.lineNumber}"
    }
}
