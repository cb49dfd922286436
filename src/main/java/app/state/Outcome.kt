/*
 * Closed set of six singleton states for a load's result.
 */
package app.state

sealed class Outcome {
    object Idle : Outcome()
    object Loading : Outcome()
    object Empty : Outcome()
    object Failure: Outcome()
    object Success : Outcome()
    object Cancelled : Outcome()
}
