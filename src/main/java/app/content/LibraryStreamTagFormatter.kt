/*
 * Builds each log tag from "library-stream$", the frame's file name and line.
 */
package app.content

import f8.LogTags

class LibraryStreamTagFormatter : LogTags.Formatter() {
    override fun tagFor(element: StackTraceElement): String {
        return "library-stream\$${element.fileName}:${element.lineNumber}"
    }
}
