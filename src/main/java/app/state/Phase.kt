/*
 * Closed set of seven singleton phases, so a when over Phase needs no else.
 */
package app.state

sealed class Phase {
    object Paused : Phase()
    object Stopped : Phase()
    object Started : Phase()
    object Resuming : Phase()
    object Preparing : Phase()
    object Finished : Phase()
    object Aborted : Phase()
}
