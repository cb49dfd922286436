/*
 * Shared do-nothing function, usable wherever a non-null () -> Unit is required.
 */
package app.player.ui

object NoOpAction : () -> Unit {
    override fun invoke() {
    }
}
