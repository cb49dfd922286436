/*
 * Declares a one-method sink that takes log messages as strings.
 */
package analytics

interface LogSink {
    fun log(message: String)
}
