/*
 * Callback with a single completion signal; it carries no result or error.
 */
package app.live3

interface TaskCallback {
    fun onComplete()
}
