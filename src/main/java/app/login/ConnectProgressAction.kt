/*
 * Runs the commit step for an edit fragment: it calls onServerCommitted and then onServerSaved,
 * then replaces fragment_container with a ConnectProgressUpdateFragment for the server, added to
 * the back stack so popping returns to the previous screen.
 */
package app.login

import app.live.group.Server
import tv.solvinia.mol3.real3.R

class ConnectProgressAction(
    private val fragment: BaseServerEditFragment,
    private val server: Server
) : Function0<Unit> {
    override fun invoke() {
        fragment.onServerCommitted(server)
        fragment.onServerSaved(server)

        val fragmentManager = fragment.parentFragmentManager
        fragmentManager.beginTransaction().also {
            it.replace(
                R.id.fragment_container,
                ConnectProgressUpdateFragment(server),
                "ConnectProgressUpdate"
            )

            it.addToBackStack("ConnectProgressUpdate")
        }.commit()
    }
}
